/*
 * GalleryView casts its activity to this type and calls it once per tap.
 */
package com.km.blurphotolikedslr.customegallery;

/**
 * Receives the file path of the photo tapped in a GalleryView.
 */
public interface GalleryImageSelectedListener {
	void onImageSelected(String path);
}
