/*
 * Registers an empty AppGlideModule so that Glide uses its generated API.
 */
package com.alvero.halloapp;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideApp extends AppGlideModule {
}
