// Stand-in for DBFlow 4's BaseModel: a model that saves and updates itself through its table's adapter.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel {

    /** Updates the stored row with this key, or inserts one when there is none. */
    public boolean save() {
        return adapter().save(this);
    }

    /** Rewrites the stored row with this key; false when there is none. */
    public boolean update() {
        return adapter().update(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}
