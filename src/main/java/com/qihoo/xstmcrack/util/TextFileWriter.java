/*
 * Writes a string to a file, creating missing parent folders first and overwriting any existing
 * file.
 */
package com.qihoo.xstmcrack.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class TextFileWriter {
	public static void writeText(String filePath, String content) throws IOException {
		BufferedWriter bww = null;

		try {
			// If filePath has no File.separator, substring throws StringIndexOutOfBoundsException,
			// which the IOException catch does not handle.
			String fileLocation = filePath.substring(0, filePath.lastIndexOf(File.separator));
			File filePathTmp = new File(fileLocation);
			// create folder
			if (!filePathTmp.exists()) {
				filePathTmp.mkdirs();
			}

			File retFile = new File(filePath);

			// FileWriter truncates an existing file and encodes with the platform default charset.
			bww = new BufferedWriter(new FileWriter(retFile));
			bww.write(content);
			bww.flush();

		} catch (IOException err) {
			err.printStackTrace();
			throw err;
		} finally {
			// Closing runs even after an error, and a failure to close is printed but not thrown.
			if (bww != null) {
				try {
					bww.close();
				} catch (IOException err) {
					err.printStackTrace();
				}
			}
		}

	}
}
