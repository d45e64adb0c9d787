/*
 * Receives an application file upload. The parameter names the target file, the body is copied
 * into a directory under WEB-INF in the web root, and DirectoryScanner is asked to scan. The
 * result goes back as "true", or as "false" with the exception's message. The appID and appName
 * values are parsed, and appID is stripped of colons, but neither takes part in the file write.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

import com.neusoft.uniflow.appmgr.scanner.DirectoryScanner;
import com.neusoft.uniflow.service.WorkFlowContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Parses appID$appName$fileName, strips colons from the id, resolves the web root, writes the
 * request body to fileName in the applications folder (WEB-INF/applications/) and has the
 * application manager's scanner take it.
 */
public class UploadAppFileCommand extends NWDefaultCommand {
	public static String APP_PATH = "app";

	public UploadAppFileCommand() {
		super();
	}

	public void execute(HttpServletRequest request,
			HttpServletResponse response) throws IOException,
			ServletException {
		super.execute(request, response);
		if (super.isSessionTimeout(request, response)) {
			return;
		}

		String appID = "";
		String appName = "";
		String fileName = "";

		// parameter format: appID$appName$fileName
		String param = readParam(request);

		int index = param.indexOf("$");
		if (index >= 0) {
			appID = param.substring(0, index);
			param = param.substring(index + 1);
			index = param.indexOf("$");
			appName = param.substring(0, index);
		}
		// getName keeps only the last path element, so "x/y/app.jar" is stored as "app.jar" inside
		// the target directory.
		fileName = new File(param.substring(index + 1)).getName();

		HttpSession session = request.getSession();
		getServerIO();

		appID = filtColon(appID);

		String uniflowHome = "";
		// uniflowHome starts as "", so this branch always runs and the servlet context's real path
		// of "" becomes the base directory.
		if (uniflowHome == null || uniflowHome.equals("")) {
			uniflowHome = session.getServletContext().getRealPath("");
		}

		try {
			File dir = new File(uniflowHome, "WEB-INF/" + WorkFlowContext.APP_PATH);
			// mkdirs creates missing parent directories and simply returns false when the
			// directory already exists.
			dir.mkdirs();
			InputStream in = request.getInputStream();
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			byte[] buf = new byte[4096];
			int n;
			// Copies the request body in 4096-byte chunks until read returns -1. Each write uses
			// n, so a short final read writes no stale bytes.
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			out.close();
			// The scan runs only after the file is closed, so the scanner sees the complete
			// upload.
			DirectoryScanner.getInstance().scanFile();
			writeResult(response, "true");
		} catch (Exception e) {
			e.printStackTrace();
			writeResult(response, "false");
			writeErrDesc(response, e.getLocalizedMessage());
		}
	}

	/**
	 * Returns the text after the last '.'. For "a.b.jar" that is "jar"; with no dot, lastIndexOf
	 * gives -1 and the whole name comes back.
	 */
	private static String getFileSuffix(String filename) {
		int index = filename.lastIndexOf(".");
		return filename.substring(index + 1);
	}

	// removes every ':' from the id
	public static String filtColon(String id) {
		int index = id.indexOf(":");
		String forward;
		String behind;
		while (index > -1) {
			forward = id.substring(0, index);
			behind = id.substring(index + 1);
			id = forward + behind;
			index = id.indexOf(":");
		}
		return id;
	}
}
