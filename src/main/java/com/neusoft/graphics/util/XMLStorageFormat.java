/*
 * Saves a Graphic to an XML file and restores one from a URL, and supplies the file extension,
 * description and file-chooser filter that go with the format. The constructor derives these three
 * values in order, because the description and the filter read the extension. store and restore
 * both first make sure a name ends in "." plus the extension. Writing and reading are done by an
 * XMLOutput or XMLInput made by factory methods that subclasses can override.
 */
package com.neusoft.graphics.util;

import com.neusoft.graphics.gui.Graphic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.swing.filechooser.FileFilter;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.sax2.Driver;

public class XMLStorageFormat implements StorageFormat {

  /**
   * Built by createFileFilter. It accepts directories and names ending in "." plus the current
   * extension, and it takes its description from getFileDescription.
   */
  private FileFilter fileFilter;
  private String fileExtension;
  private String fileDescription;
  /**
   * Passed to each XMLInput made by createXMLInput.
   */
  protected String encoding = "UTF-8";

  public XMLStorageFormat() {
    super();
    // The extension must be set before the description and filter are built, since both read it.
    setFileExtension(createFileExtension());
    setFileDescription(createFileDescription());
    setFileFilter(createFileFilter());
  }

  protected String createFileExtension() {
    // Also stores the value, so the field is set even before setFileExtension runs.
    fileExtension = "xml";
    return "xml";
  }

  public void setFileExtension(String newFileExtension) {
    fileExtension = newFileExtension;
  }

  public String getFileExtension() {
    return fileExtension;
  }

  public String createFileDescription() {
    return new StringBuffer("Internal Format (").append(getFileExtension()).append(")").toString();
  }

  public void setFileDescription(String newFileDescription) {
    fileDescription = newFileDescription;
  }

  public String getFileDescription() {
    return fileDescription;
  }

  protected FileFilter createFileFilter() {
    return new FileFilter() {
      public boolean accept(File f) {
        if (f.isDirectory()) return true;
        // Reads the field each time accept runs, so a later setFileExtension changes what the
        // filter accepts.
        return f.getName().endsWith(new StringBuffer(".").append(fileExtension).toString());
      }

      public String getDescription() {
        return getFileDescription();
      }
    };
  }

  public void setFileFilter(FileFilter newFileFilter) {
    fileFilter = newFileFilter;
  }

  public FileFilter getFileFilter() {
    return fileFilter;
  }

  /**
   * Returns the name actually written, for example "chart" becomes "chart.xml".
   */
  public String store(String name, Graphic sourceGraphic) throws IOException {
    FileOutputStream fos = new FileOutputStream(adjustFileName(name));
    try {
      XMLOutput xmlOut = createXMLOutput(fos);
      xmlOut.writeStorable(sourceGraphic);
    } finally {
      // Closes the stream even if writing throws; the IOException still reaches the caller.
      fos.close();
    }
    return adjustFileName(name);
  }

  public Graphic restore(URL baseCodeURL, String name) throws IOException {
    // Names without the extension are rejected with null rather than an exception.
    if (!hasCorrectFileExtension(name)) return null;

    try {
      URL url = Iconkit.findURL(baseCodeURL, getClass(), name);
      setEnconding(url);
      InputStream is = (InputStream) url.getContent();
      XMLInput xmlInput = createXMLInput(is);
      return xmlInput.readGraphic();
    } catch (SAXException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Two formats are equal when their extensions match, whatever their subclass.
   */
  public boolean equals(Object o) {
    if (o instanceof XMLStorageFormat) {
      return getFileExtension().equals(((XMLStorageFormat) o).getFileExtension());
    }
    return false;
  }

  /**
   * Adjusts the file name to the correct extension.
   */
  protected String adjustFileName(String name) {
    // The match is case-sensitive, so "chart.XML" becomes "chart.XML.xml". A null name throws in
    // hasCorrectFileExtension before it reaches String.valueOf.
    if (!hasCorrectFileExtension(name)) {
      return new StringBuffer(String.valueOf(name)).append(".").append(getFileExtension()).toString();
    }
    return name;
  }

  /**
   * Returns true, if the file has the correct extension
   */
  protected boolean hasCorrectFileExtension(String name) {
    return name.endsWith(new StringBuffer(".").append(getFileExtension()).toString());
  }

  protected XMLInput createXMLInput(InputStream is) {
    return new XMLInput(is, encoding);
  }

  protected XMLOutput createXMLOutput(OutputStream os) {
    return new XMLOutput(os);
  }

  protected void setEnconding(URL url) {
    try {
      Driver driver = new Driver();
      driver.setErrorHandler(new DefaultHandler());
      driver.parse(new InputSource((InputStream) url.getContent()));
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


}
