package com.neusoft.uniflow.appmgr.wsif.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.neusoft.uniflow.appmgr.wsif.InvokeException;
import com.neusoft.uniflow.appmgr.wsif.WSInvokeInfo;
import com.neusoft.uniflow.util.XMLUtil;
import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;
import com.neusoft.uniflow.wsdl.message.IMessageData;
import com.neusoft.uniflow.wsdl.message.IMessageElement;
import com.neusoft.uniflow.wsdl.message.MessageFactory;
import com.neusoft.uniflow.wsdltool.WSDLGenerator4Java;

import java.util.Iterator;

import javax.wsdl.Operation;
import javax.xml.namespace.QName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A WSDL that the Java generator writes for a class, read back and run through the Java agent,
 * which calls the class's method.
 */
public class JavaAgentTest {

	public static class Person {
		private String name;
		private int age;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}
	}

	public static class Greeter {
		static String sLastNote;

		public String greet(Person person, int times) {
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < times; i++)
				text.append("Hello ").append(person.getName()).append(" (").append(person.getAge()).append(") ");
			return text.toString().trim();
		}

		public int count(String text) {
			return text.length();
		}

		public void note(String text) {
			sLastNote = text;
		}

		public String refuse(String reason) throws IllegalStateException {
			throw new IllegalStateException("refused: " + reason);
		}
	}

	public static class Clock {
		public String show(java.util.Calendar when) {
			return String.valueOf(when);
		}
	}

	private static ExtendedWSDLDef sDef;

	private static String sPort;

	@BeforeClass
	public static void generate() throws Exception {
		WSDLGenerator4Java generator = new WSDLGenerator4Java(Greeter.class.getName());
		generator.run();
		sPort = generator.getPortName();
		sDef = new ExtendedWSDLDef(XMLUtil.documentToString(generator.getWSDLDocument()));
	}

	private WSInvokeInfo info(String aOperation) {
		WSInvokeInfo info = new WSInvokeInfo();
		info.setWSDLDef(sDef);
		info.setPortName(sPort);
		info.setOperationName(aOperation);
		info.setClassLoader(getClass().getClassLoader());
		for (Iterator it = sDef.getOperations(sPort).iterator(); it.hasNext();) {
			Operation operation = (Operation) it.next();
			if (operation.getName().equals(aOperation)) {
				info.setInputName(sDef.getOperationInputName(operation));
				// as the program does: the messages built from the WSDL are stored as text and parsed back
				info.setInputMessage(MessageFactory.createMessageData(
						MessageFactory.createMessageData(sDef, sDef.getOperationInputMsgName(operation)).toString()));
				info.setOutputName(sDef.getOperationOutputName(operation));
				if (operation.getOutput() != null)
					info.setOutputMessage(MessageFactory.createMessageData(MessageFactory.createMessageData(sDef,
							sDef.getOperationoutputMsgName(operation)).toString()));
			}
		}
		return info;
	}

	@Test
	public void callsTheMethodWithABeanAndAnIntAndReturnsItsResult() throws Exception {
		assertEquals(ExtendedWSDLDef.COMMON_APPLICATION, sDef.getBindingType());
		WSInvokeInfo info = info("greet");
		IMessageElement person = info.getInputMessage().getPart("in0");
		person.getMessageElement("name").setSimpleValue("Ann");
		person.getMessageElement("age").setSimpleValue("30");
		info.getInputMessage().getPart("in1").setSimpleValue("2");

		IMessageData output = new JavaAgent().invoke(info);

		assertEquals("Hello Ann (30) Hello Ann (30)", output.getPart("greetReturn").getSimpleValue());
	}

	@Test
	public void takesTheTextOfANumberResult() throws Exception {
		WSInvokeInfo info = info("count");
		info.getInputMessage().getPart("in0").setSimpleValue("abc");

		assertEquals("3", new JavaAgent().invoke(info).getPart("countReturn").getSimpleValue());
	}

	@Test
	public void runsAVoidMethodOneWay() throws Exception {
		WSInvokeInfo info = info("note");
		assertNull("a void method gets no output message", info.getOutputMessage());
		info.getInputMessage().getPart("in0").setSimpleValue("seen");

		assertNull(new JavaAgent().invoke(info));
		assertEquals("seen", Greeter.sLastNote);
	}

	@Test
	public void aCalendarParameterIsDescribedAsADateTime() throws Exception {
		WSDLGenerator4Java generator = new WSDLGenerator4Java(Clock.class.getName());
		generator.run();
		ExtendedWSDLDef def = new ExtendedWSDLDef(XMLUtil.documentToString(generator.getWSDLDocument()));
		Operation operation = (Operation) def.getOperations(generator.getPortName()).iterator().next();

		assertEquals(new QName("http://www.w3.org/2001/XMLSchema", "dateTime"),
				def.getMessage(def.getOperationInputMsgName(operation)).getPart("in0").getTypeName());
	}

	@Test
	public void aFailingMethodEndsInAnInvokeException() throws Exception {
		WSInvokeInfo info = info("refuse");
		info.getInputMessage().getPart("in0").setSimpleValue("closed");
		try {
			new JavaAgent().invoke(info);
			fail();
		} catch (InvokeException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("refused: closed") >= 0);
		}
	}
}
