package com.neusoft.graphics.util;

import com.neusoft.graphics.gui.Graphic;

import java.io.IOException;
import java.net.URL;

import javax.swing.filechooser.FileFilter;

/**
 * A file format graphics are stored in.
 */
public interface StorageFormat
{
	String getFileExtension();

	String getFileDescription();

	FileFilter getFileFilter();

	/** Stores the graphic and returns the name of the file written. */
	String store(String name, Graphic graphic) throws IOException;

	/** Reads the graphic stored under the name, or null when it is not in this format. */
	Graphic restore(URL base, String name) throws IOException;
}
