/*
 * Orders files by modification time, newest first; GalleryHelper.listImages sorts with it.
 */
package com.priderio.sysutil;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator<File> {

	@Override
	public final int compare(File f1, File f2) {
		// Only the sign of the long difference is used, so large time gaps never pass through an
		// int cast; a negative value means f1 is older and sorts after f2.
		long diff = f1.lastModified() - f2.lastModified();
		
		int result = 0;
		if (diff < 0) {
			result = 1;
		} else if (diff == 0) {
			result = 0;
		} else {
			result = -1;
		}
		
		return result;
	}
	
}
