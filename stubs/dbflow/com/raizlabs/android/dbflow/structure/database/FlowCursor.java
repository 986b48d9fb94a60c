// Stand-in for DBFlow 4's FlowCursor: reads columns by name, with a default for NULL or a missing column.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private int indexOrMissing(String column) {
        int index = getColumnIndex(column);
        return index >= 0 && !isNull(index) ? index : -1;
    }

    public String getStringOrDefault(String column) {
        int index = indexOrMissing(column);
        return index < 0 ? null : getString(index);
    }

    public Integer getIntOrDefault(String column, Integer defValue) {
        int index = indexOrMissing(column);
        return index < 0 ? defValue : Integer.valueOf(getInt(index));
    }

    public long getLongOrDefault(String column) {
        int index = indexOrMissing(column);
        return index < 0 ? 0L : getLong(index);
    }
}
