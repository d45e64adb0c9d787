package com.neusoft.uniflow.web.util;

import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.web.toollistener.ToolListenerServlet;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * For tests: requests to the designer's servlet as the designer sends them (request parameters and
 * headers, a body), one servlet session for all of a client's requests.
 */
public class DesignerClient {
	private final ToolListenerServlet servlet = new ToolListenerServlet();
	private final Object session = proxy(HttpSession.class, new HashMap());

	public DesignerClient() throws Exception {
		servlet.init((ServletConfig) proxy(ServletConfig.class, new HashMap()));
	}

	/**
	 * posts body with the given parameters (also answered as headers); the response's headers go
	 * into headers, its body is returned
	 */
	public ByteArrayOutputStream post(Map params, byte[] body, Map headers) throws Exception {
		Map req = new HashMap();
		req.put("getParameter", params);
		req.put("getHeader", params);
		req.put("getSession", session);
		final ByteArrayInputStream in = new ByteArrayInputStream(body);
		req.put("getInputStream", new ServletInputStream() {
			public int read() {
				return in.read();
			}
		});
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		Map resp = new HashMap();
		resp.put("getOutputStream", new ServletOutputStream() {
			public void write(int b) {
				out.write(b);
			}
		});
		resp.put("getWriter", new PrintWriter(out, true));
		resp.put("setHeader", headers);
		servlet.doPost((HttpServletRequest) proxy(HttpServletRequest.class, req),
				(HttpServletResponse) proxy(HttpServletResponse.class, resp));
		return out;
	}

	/** the designer's saveProc of a process content document; answers the Result header */
	public String saveProcess(String xml) throws Exception {
		Map params = new HashMap();
		params.put("command", "saveProc");
		params.put("Param", "false"); // the header: no organisation support
		Map headers = new HashMap();
		post(params, xml.getBytes("UTF-8"), headers);
		return (String) headers.get("Result");
	}

	/**
	 * serves this client's servlet over HTTP on 127.0.0.1 (an ephemeral port), for the clients that
	 * open a URL; all requests share one servlet session that keeps its attributes. The servlet's
	 * URL is http://127.0.0.1:PORT/procdef_listener/procdef, PORT the server's; stop it after use.
	 */
	public HttpServer serve() throws IOException {
		Map attributes = new HashMap(), sessionAnswers = new HashMap();
		sessionAnswers.put("getAttribute", attributes);
		sessionAnswers.put("setAttribute", attributes);
		sessionAnswers.put("getServletContext", StartedProgram.context(new File(WorkFlowContext.getInstance().getApplicationPath()).getParentFile()));
		final Object httpSession = proxy(HttpSession.class, sessionAnswers);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String at = "http://127.0.0.1:" + http.getAddress().getPort() + "/procdef_listener/procdef";
		http.createContext("/procdef_listener/procdef", ex -> {
			Map params = new HashMap();
			params.put("command", ex.getRequestURI().getQuery().substring("command=".length()));
			params.put("Param", ex.getRequestHeaders().getFirst("Param"));
			final InputStream in = ex.getRequestBody();
			Map req = new HashMap();
			req.put("getParameter", params);
			req.put("getHeader", params);
			req.put("getSession", httpSession);
			req.put("getRequestURL", new StringBuffer(at));
			req.put("getInputStream", new ServletInputStream() {
				public int read() throws IOException {
					return in.read();
				}
			});
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			// as in a container, a header set after the body is closed is lost
			final boolean[] committed = new boolean[1];
			Map headers = new HashMap() {
				public Object put(Object key, Object value) {
					return committed[0] ? null : super.put(key, value);
				}
			};
			Map resp = new HashMap();
			resp.put("encodeURL", Collections.singletonMap(at, at));
			resp.put("setHeader", headers);
			resp.put("getOutputStream", new ServletOutputStream() {
				public void write(int b) {
					out.write(b);
				}

				public void close() {
					committed[0] = true;
				}
			});
			resp.put("getWriter", new PrintWriter(out, true));
			try {
				servlet.doPost((HttpServletRequest) proxy(HttpServletRequest.class, req),
						(HttpServletResponse) proxy(HttpServletResponse.class, resp));
			} catch (Exception e) {
				throw new IOException(e);
			}
			for (Iterator i = headers.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				if (e.getValue() != null)
					ex.getResponseHeaders().add((String) e.getKey(), (String) e.getValue());
			}
			ex.sendResponseHeaders(200, out.size() == 0 ? -1 : out.size());
			ex.getResponseBody().write(out.toByteArray());
			ex.close();
		});
		http.start();
		return http;
	}

	/**
	 * an interface whose methods answer from the map by name; a map answer is looked up by the
	 * first argument, and a setter records into it
	 */
	public static Object proxy(Class type, final Map answers) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] args) {
				Object answer = answers.get(m.getName());
				if (answer instanceof Map) {
					if (m.getName().startsWith("set"))
						((Map) answer).put(args[0], args[1]);
					return m.getName().startsWith("set") ? null : ((Map) answer).get(args[0]);
				}
				return answer;
			}
		});
	}
}
