package com.neusoft.uniflow.category.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.neusoft.uniflow.category.demo.DemoCategoryEntry;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.persistence.IPersistence;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The designer's category commands hand adapters to the category entry; the entry's SQL must carry
 * the adapters' values. The database is replaced by a recorder of the statements.
 */
public class CategoryAdapterTest {

	private List statements = new ArrayList();

	private DemoCategoryEntry entry = new DemoCategoryEntry();

	@Before
	public void setUp() throws Exception {
		final NWResultSet empty = (NWResultSet) Proxy.newProxyInstance(getClass()
				.getClassLoader(), new Class[] { NWResultSet.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("next") ? Boolean.FALSE : null;
					}
				});
		IPersistence persistence = (IPersistence) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { IPersistence.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						statements.add(args[0]);
						return method.getName().equals("executeQuery") ? (Object) empty
								: new Integer(1);
					}
				});
		Field field = DemoCategoryEntry.class.getDeclaredField("persistence");
		field.setAccessible(true);
		field.set(entry, persistence);
	}

	/** AddCategoryCmd: the new category's id, name, feature and parent go into the insert. */
	@Test
	public void addCategoryInsertsAdapterValues() throws Exception {
		CategoryAdapter adapter = new CategoryAdapter();
		adapter.setId("cat-1");
		adapter.setName("Finance");
		adapter.setCategoryFeature("invoices");
		assertTrue(entry.addCategory("root-1", adapter));
		assertEquals("INSERT INTO bt_resource_category(rc_id,rc_name,rc_description,rc_parent_id,rc_type)"
				+ " VALUES('cat-1','Finance','invoices','root-1',0)", statements.get(0));
	}

	/** AddResourceToCategoryCmd: an unbound resource is looked up, then bound by its id. */
	@Test
	public void addResourceBindsAdapterId() throws Exception {
		ResourceAdapter adapter = new ResourceAdapter();
		adapter.setId("proc-7");
		assertTrue(entry.addResourceToCategory("cat-1", adapter));
		assertEquals(2, statements.size());
		assertTrue(((String) statements.get(0)).endsWith("rcm_category_id='cat-1' AND rcm_resource_id='proc-7'"));
		assertTrue(((String) statements.get(1)).startsWith("INSERT INTO bt_resource_category_map"));
		assertTrue(((String) statements.get(1)).endsWith(",'cat-1','proc-7')"));
	}
}
