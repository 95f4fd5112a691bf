package com.cyvotia.app383984.storage;

/**
 * Checks once whether {@code Context#getExternalFilesDir(String)} exists on this platform.
 * The result is available through {@link #isExternalFilesDirAvailable()}.
 */
public final class StorageApiCheck {

	private static boolean externalFilesDirAvailable;

	static {
		// The method is looked up by reflection, so this class still loads on platforms whose
		// Context lacks it. A missing method only leaves the flag false.
		try {
			Class ctx = Class.forName("android.content.Context");
			ctx.getDeclaredMethod(
					"getExternalFilesDir", new Class[] {String.class});
			externalFilesDirAvailable = true;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			externalFilesDirAvailable = false;
		}
	}

	/**
	 * Tells whether {@code getExternalFilesDir} can be called.
	 *
	 * @return true if the method exists
	 */
	public static boolean isExternalFilesDirAvailable() {
		return externalFilesDirAvailable;
	}

}
