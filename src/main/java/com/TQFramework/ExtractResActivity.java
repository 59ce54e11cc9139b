/*
 * Walks the asset tree recursively from the root path and copies each file into
 * getExternalFilesDir(null) under the same relative path. onCreate runs the walk synchronously,
 * sets 8080 only if no IOException escaped, and finishes either way, so a failure leaves the
 * default canceled result.
 */
package com.TQFramework;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Copies the APK's assets into the game's folder, skipping files already there;
 * answers 8080 once all are there. */
public class ExtractResActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			extract(getAssets(), "", getExternalFilesDir(null));
			setResult(8080);
		} catch (IOException e) {
			Log.e("TQFramework", "resource extraction failed", e);
		}
		finish();
	}

	private void extract(AssetManager am, String path, File dir) throws IOException {
		String[] names = am.list(path);
		// AssetManager.list gives no names for a file path, so an empty listing is copied as one
		// file.
		if (names.length == 0) {
			File out = new File(dir, path);
			if (!out.exists()) {
				out.getParentFile().mkdirs();
				try (InputStream in = am.open(path)) {
					Files.copy(in, out.toPath());
				}
			}
			return;
		}
		for (String name : names) {
			extract(am, path.isEmpty() ? name : path + "/" + name, dir);
		}
	}
}
