/*
 * Writes bitmaps as PNG files into a folder named after the app_name string under external
 * storage, and also deletes files and checks whether they exist. getInstance builds a new object
 * on each call and stores the listener in a static field. The listener passed last therefore
 * receives onSave for every save, whichever object runs it. saveImage reports success or failure
 * through that listener and returns the file path either way.
 */
package melnorex.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import melnorex.mrsquare.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImage
{

	private Context context;
	private String TAG = "SaveImage";
	public static SaveImage instance;
	private String appName = null;
	public static OnImageSaveListener listener=null;

	private SaveImage(Context context)
	{
		this.context = context;
		appName = context.getResources().getString(R.string.app_name);
	}

	/**
	 * Always builds a fresh object and replaces both instance and listener; an object returned
	 * earlier still works, but its saves notify the new listener.
	 */
	public static SaveImage getInstance(Context c, OnImageSaveListener listener)
	{
		instance = new SaveImage(c);
		instance.listener = listener;
		return instance;
	}

	private String setImageName(String imageName)
	{

		return imageName;
	}

	/**
	 * Save, delete and lookup all use this same folder: the external storage root plus the app
	 * name.
	 */
	private String getRootPath() {
		String root = Environment.getExternalStorageDirectory().toString();
		root = root + "/" + appName;
		return root;
	}

	public String saveImage(Bitmap bmp, String fileName) {
		String root = getRootPath();

		// Plus signs are removed before use, so "a+b.png" saves as "ab.png"; deleteImage and
		// isImageAvailable keep them, so callers must pass the stripped name to reach the same
		// file.
		fileName = fileName.replace("+", "");

		fileName = setImageName(fileName);

		File myDir = new File(root);

		if (!myDir.exists()) {
			myDir.mkdirs();
		}

		File file = new File(myDir, fileName);
		Log.v(TAG, "Image file Path :" + file.getPath());
		if (file.exists()) {

			// An existing file is deleted first and then written anew.
			deleteImage(fileName);

			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality value 90 has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
				// Asks the media scanner to index the file so other apps can see it; the null
				// callback means no completion notice is sent.
				MediaScannerConnection.scanFile(context,
						new String[] { file.getPath() },
						new String[] { "image/png" }, null);

				instance.listener.onSave(true, file.getPath());

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				instance.listener.onSave(false, file.getPath());

			} catch (IOException e2) {
				e2.printStackTrace();
				instance.listener.onSave(false, file.getPath());

			}

		} else {

			Log.d(TAG, "Image file Save " + fileName);

			try (FileOutputStream out = new FileOutputStream(file)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
				MediaScannerConnection.scanFile(context,
						new String[] { file.getPath() },
						new String[] { "image/png" }, null);

				instance.listener.onSave(true, file.getPath());
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				instance.listener.onSave(false, file.getPath());

			} catch (IOException e2) {
				e2.printStackTrace();
				instance.listener.onSave(false, file.getPath());

			}
		}
		// Returned whether or not the write succeeded; only the listener call tells the outcome.
		return file.getPath();
	}

	public void deleteImage(String fileName)
	{
		
		fileName = setImageName(fileName);

		String root = getRootPath();

		File myDir = new File(root);

		if (!myDir.exists()) {
			myDir.mkdirs();
		}

		File file = new File(myDir, fileName);
		Log.v(TAG, "Image file Path :" + file.getPath());
		if (file.exists()) {
			file.delete();
		}
	}

	public String isImageAvailable(String fileName)
	{

		fileName = setImageName(fileName);

		String root = getRootPath();

		File myDir = new File(root);

		if (!myDir.exists()) {
			myDir.mkdirs();
		}

		File file = new File(myDir, fileName);
		Log.v(TAG, "Image file Path :" + file.getPath());
		// Null means no file has that name; the folder is created even when the code is only
		// checking.
		return (file.exists()) ? file.getPath() : null;

	}

	public interface OnImageSaveListener
	{
		public void onSave(boolean isSaved, String filePath);
	}
}
