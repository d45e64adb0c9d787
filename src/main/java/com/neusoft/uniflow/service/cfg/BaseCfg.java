package com.neusoft.uniflow.service.cfg;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.service.ConfigHandler;
import com.neusoft.uniflow.service.cfg.io.IOUtil;
import com.neusoft.uniflow.util.XMLUtil;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * la classe BaseCfg est la classe de base pour les configurations. Par exemple
 * <code>CommonCfg</code> et autres configurations qui doivent herite la classe
 * BaseCfg. Elle definit les acces des configurations (lecture et ecriture) en
 * XML et elle contient :
 * <ul>
 * <li>filePathAndName String> : le chemin d'un fichier de configuration ;</li>
 * <li>document <code>Document</code> : l'ensemble du fichier de configuration
 * XML ;</li>
 * <li>element <code>Element</code> : la racine du fichier de configuration.
 * </li>
 * </ul>
 */
public abstract class BaseCfg extends Base {

	/**
	 * le chemin d'un fichier de configuration avec le nom du fichier.
	 */
	private String filePathAndName = "";

	/**
	 * l'ensemble du fichier de configuration.
	 */
	private Document document = null;

	/**
	 * la racine d'un fichier de configuration.
	 */
	private Element element = null;

	/**
	 * cette methode est utilisee pour retourner le chemin de fichier.
	 * 
	 * @param path
	 * @param file
	 * @return String
	 */
	public String validatePath(String path, String file) {
		// An empty result is returned only if no branch assigns, which cannot happen; every path
		// below sets the value.
		String correctPath = "";
		// With no path, the file is looked up under the user path from ConfigHandler, joined with
		// "/".
		if (path == null) {
			correctPath = new StringBuffer(String.valueOf(ConfigHandler.getUserPath())).append(
					"/").append(file).toString();
		} else {
			// A path that already ends with the file name is taken as the full file path and used
			// unchanged.
			if (path.endsWith(file)) {
				correctPath = path;
			} else {
				// The test is against File.separator but the appended separator is always "/"; on
				// Windows a path ending in "/" still gets a second "/", e.g. "c:/cfg/" gives
				// "c:/cfg//common.xml".
				if (!path.endsWith(File.separator)) {
					correctPath = new StringBuffer(path).append("/").append(
							file).toString();
				} else {
					correctPath = new StringBuffer(path).append(file)
							.toString();
				}
			}
		}
		return correctPath;
	}

	/**
	 * read XML file.
	 * 
	 * @param path
	 * @throws NWException
	 */
	public void read(String path) throws NWException {
		// The resolved path is stored before reading, so a failed read still reports it in the
		// exception and print() later writes back to the same file.
		filePathAndName = validatePath(path, getFileName());
		try {
			InputStream inputStream = IOUtil.read(filePathAndName);
			Document doc = XMLUtil.parse(inputStream);
			setDocument(doc);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while opening or parsing is wrapped as NWException 60001 carrying the
			// file path; the document is then left as it was before the call.
			throw new NWException(e, 60001,
					getFilePathAndName());
		}
		// Runs only after a successful parse; subclasses override read() to fill their info
		// objects from the new root.
		read();
	}

	/**
	 * this method is used to read a configuration file list information.
	 */
	protected void read() {
		// Requires a parsed document; calling read() before read(String) fails on the null
		// document.
		Element root = getDocument().getDocumentElement();
		setElement(root);
	}

	/**
	 * this abstract method returns a configuration fileName, it is used by
	 * <code>CommonCfg</code> etc.
	 * 
	 * @return String
	 */
	public abstract String getFileName();

	public abstract void setFileName(String fileName);

	/**
	 * this method is used to save the document to the configuration file.
	 */
	protected void print() {
		// Saves to the path resolved by the last read(String), or to whatever setFilePathAndName
		// set; with neither, the path is empty.
		XMLUtil.serializeDocument(getDocument(), getFilePathAndName());
	}

	/**
	 * this method is used to write a file list information.
	 */
	public abstract void write();

	/**
	 * gets the file path and filename, for example:
	 * c:/ROOT/config/common.xml.
	 * 
	 * @return String
	 */
	public String getFilePathAndName() {
		return filePathAndName;
	}

	/**
	 * sets the file path and filename, for example:
	 * c:/ROOT/config/common.xml.
	 * 
	 * @param filePathAndName
	 */
	public void setFilePathAndName(String filePathAndName) {
		this.filePathAndName = filePathAndName;
	}

	/**
	 * gets the <code>Document</code> value.
	 * 
	 * @return Document
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * sets the <code>Document</code> value.
	 * 
	 * @param docment
	 */
	public void setDocument(Document docment) {
		document = docment;
	}

	/**
	 * gets the <code>Element</code> value.
	 * 
	 * @return Element
	 */
	protected Element getElement() {
		return element;
	}

	/**
	 * sets the <code>Element</code> value.
	 * 
	 * @param element
	 */
	protected void setElement(Element element) {
		this.element = element;
	}
}
