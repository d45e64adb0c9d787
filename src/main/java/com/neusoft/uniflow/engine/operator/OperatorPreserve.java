/*
 * Operator with ten public string slots, which OperatorManager fills from a person's reserved
 * values.
 */
package com.neusoft.uniflow.engine.operator;

public class OperatorPreserve extends Operator
{

		public String m_strPreserve10;
		public String m_strPreserve01;
		public String m_strPreserve02;
		public String m_strPreserve03;
		public String m_strPreserve04;
		public String m_strPreserve05;
		public String m_strPreserve06;
		public String m_strPreserve07;
		public String m_strPreserve08;
		public String m_strPreserve09;

}
