/*
 * Loads a datasource XML file into a list of WebFormDBInfo entries, one per metadata element, and
 * writes edited entries back. read resolves the path through validatePath, parses the file with
 * XMLUtil and fills dbList. write copies each entry's fields into its own element and then calls
 * print, so read must run before write.
 */
package com.neusoft.uniflow.service.cfg;

import com.neusoft.uniflow.util.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebFormCfg extends BaseCfg {

	private String fileName = "datasources.xml";

	private List dbList = new ArrayList();

	private Document doc = null;

	private String filePathAndName = "";

	public WebFormCfg() {
		init();
	}

	private void init() {

	}

	public void read(String path) {
		filePathAndName = validatePath(path, fileName);
		try {
			File file = new File(filePathAndName);
			doc = XMLUtil.parse(file);
		} catch (Exception e) {
			e.printStackTrace();
			doc = null;
			throw new RuntimeException("Cannot read " + filePathAndName, e);
		}
		// If parsing failed above, the exception is rethrown, so doc is never null here.
		Element formRoot = doc.getDocumentElement();
		// 读取metadata
		NodeList metaNodeList = formRoot.getElementsByTagName("metadata");
		int len = metaNodeList.getLength();
		// getElementsByTagName matches metadata elements at any depth below the root, in document
		// order. Entries are appended and the list is never cleared, so calling read twice leaves
		// both sets in dbList.
		for (int i = 0; i < len; i++) {
			Element meta = (Element) metaNodeList.item(i);
			WebFormDBInfo formDBInfo = new WebFormDBInfo();
			formDBInfo.read(meta);
			dbList.add(formDBInfo);
		}
	}
	
	public void write() {
		for (int i = 0; i < dbList.size(); i++) {
			WebFormDBInfo formDBInfo = (WebFormDBInfo)dbList.get(i);
			formDBInfo.write();
		}
		print();
	}

	public List getDbList() {
		return dbList;
	}

	public void setDbList(List dbList) {
		this.dbList = dbList;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
