/*
 * A single-method callback through which an implementer receives a Bitmap.
 */
package br.ivo.mangaivodown.model;

import android.graphics.Bitmap;

public interface IImageLoaded {

	void onBitmapLoaded(Bitmap bitmap);
}
