/*
 * Stream and zip helpers: reading a stream into a string, copying one stream to another, and
 * unpacking zip archives into a folder while skipping entries whose paths resolve outside it.
 * Others sum the file sizes in a folder and format byte counts as readable text. Every copy and
 * extract method closes the streams it is given in finally blocks.
 */
package it.lsa.compasscommanderlite;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	public static final String TAG = "FileUtils";

	public static interface CopyFileListener {
		public void onByteTransfered(int bytes);
	}

	/**
	 * The whole content is decoded once with the default charset, so a multi-byte character is
	 * never split between chunks. On IOException the error is logged and whatever was read so far
	 * is returned.
	 */
	public static String getResourceContent(InputStream is) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int len = 0;
		byte[] b = new byte[512];
		try {
			while ((len = is.read(b)) != -1) {
				buf.write(b,0,len);
			}
			is.close();
		} catch (IOException e) {
			Log.e(TAG,e.getMessage());
		}
		return buf.toString();
	}

	/**
	 * The listener is called after each chunk with that chunk's byte count (at most 1024), so it
	 * must not be null. The nested finally makes sure the output stream is closed even when
	 * closing the input throws.
	 */
	public static void copyFile(InputStream is, OutputStream os, CopyFileListener listener) throws Exception {
		int len = 0;
		byte[] b = new byte[1024];
		try {
			while ((len = is.read(b)) != -1) {
				os.write(b,0,len);
				listener.onByteTransfered(len);
			}
			os.flush();
		} finally {
			try {
				is.close();
			} finally {
				os.close();
			}
		}
	}

	/**
	 * Same copy as above, without progress reporting.
	 */
	public static void copyFile(InputStream is, OutputStream os) throws Exception {
		int len = 0;
		byte[] b = new byte[1024];
		try {
			while ((len = is.read(b)) != -1) {
				os.write(b,0,len);
			}
			os.flush();
		} finally {
			try {
				is.close();
			} finally {
				os.close();
			}
		}
	}

	// Tells whether a zip entry name resolves inside the destination folder
	private static boolean isInsideFolder(String folderDest, String entryName) throws IOException {
		String destPath = new File(folderDest).getCanonicalPath();
		String entryPath = new File(folderDest + "/" + entryName).getCanonicalPath();
		// Appending the separator stops a sibling such as dest2 from matching dest. An entry that
		// resolves to the folder itself, or a name like ../x, returns false.
		return entryPath.startsWith(destPath + File.separator);
	}

	public static void extractAllFile(InputStream is, String folderDest, CopyFileListener listener) throws Exception {

		FileOutputStream out = null;
		ZipInputStream zin = new ZipInputStream(is);
		ZipEntry ze = null;
		try {
			// Each getNextEntry moves the stream to the next entry, so the inner read loop only
			// drains the current entry's data until it reports -1.
			while((ze = zin.getNextEntry())!=null) {
				if (!isInsideFolder(folderDest, ze.getName())) {
					continue;
				}
				byte[] b = new byte[1024];
				if (ze.isDirectory()) {
					File f = new File(folderDest + "/" + ze.getName());
					if (!f.exists()) {
						// mkdirs also creates parent directories that have no entry of their own.
						f.mkdirs();
					}
				} else {
					new File(folderDest + "/" + ze.getName()).getParentFile().mkdirs();
					out = new FileOutputStream(folderDest + "/" + ze.getName());
					try {
						int len = 0;
						while ((len = zin.read(b)) != -1) {
							out.write(b,0,len);
						}
						// Progress is reported once per file with the size stored in the entry,
						// which ZipEntry gives as -1 when the archive does not record it.
						listener.onByteTransfered((int)ze.getSize());
						out.flush();
					} finally {
						out.close();
					}
				}
			}
		} finally {
			zin.close();
			is.close();
		}

	}

	public static void extractFolderFromFile(InputStream is, String folderDest, String folderToExtract) throws Exception {

		FileOutputStream out = null;
		ZipInputStream zin = new ZipInputStream(is);
		ZipEntry ze = null;
		try {
			while((ze = zin.getNextEntry())!=null) {
				// The folder filter is a plain prefix test on the entry name, so "maps" also
				// matches "maps2/a".
				if (ze.getName().startsWith(folderToExtract) && isInsideFolder(folderDest, ze.getName())) {
					byte[] b = new byte[1024];
					if (ze.isDirectory()) {
						File f = new File(folderDest + "/" + ze.getName());
						if (!f.exists()) {
							f.mkdirs();
						}
					} else {
						new File(folderDest + "/" + ze.getName()).getParentFile().mkdirs();
						out = new FileOutputStream(folderDest + "/" + ze.getName());
						try {
							int len = 0;
							while ((len = zin.read(b)) != -1) {
								out.write(b,0,len);
							}
							out.flush();
						} finally {
							out.close();
						}
					}
				}
			}
		} finally {
			zin.close();
			is.close();
		}
	}

	public static long calcFolderSize(String path) {
		File f = new File(path);
		long size = 0;
		File[] lista = f.listFiles();
		// Counts only the files directly in the folder and does not descend into subfolders.
		// listFiles returns null when the path is not a readable directory, so callers must pass
		// one.
		for (File file : lista) {
			if (!file.isDirectory()) {
				size += file.length();
			}
		}
		return size;
	}

	public static String fixupSize(long size) {
		String res ;
		double fsize = size / (1024d*1024d*1024d);
		// Units step down from GB to MB to KB by powers of 1024, keeping two decimals. For
		// example, 1536 gives "1.5 KB", 1048576 gives "1.0 MB" and 1023 falls through to "1023
		// byte".
		if (fsize >= 1) {
			fsize = Math.round(fsize*100)/100d;
			res = fsize + " GB";
		} else {
			fsize = size / (1024d*1024d);
			if (fsize >= 1) {
				fsize = Math.round(fsize*100)/100d;
				res = fsize + " MB";
			} else {
				fsize = size / (1024d);
				if (fsize >= 1) {
					fsize = Math.round(fsize*100)/100d;
					res = fsize + " KB";
				} else {
					res = size + " byte";
				}
			}
		}
		return res;
	}


}
