package com.cynolia.powertop.component.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: from it the Glide annotation processor generates GlideApp in this
 * package (used by ShowWebImgActivity).
 */
@GlideModule
public final class PowerTopGlideModule extends AppGlideModule {
}
