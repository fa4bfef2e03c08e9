package com.galmeto.meshow.fillmoney.payeco;

import java.lang.reflect.Field;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a "pomp" document into a new instance of the bean class: the root's attributes and each
 * child element's text go into the String field of the same name; names the bean lacks are skipped.
 */
public final class ObjectSaxHandler extends DefaultHandler {
	private Class beanClass;
	private int type;
	private Object result;
	private StringBuilder text = new StringBuilder();

	public ObjectSaxHandler(Class beanClass, int type) {
		this.beanClass = beanClass;
		this.type = type;
	}

	/**
	 * Null until the first element starts.
	 */
	public static Object getResult(ObjectSaxHandler handler) {
		return handler.result;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Each element's text is collected on its own; starting an element drops text gathered
		// before it.
		text.setLength(0);
		// Only the first (root) element creates the bean and has its attributes read; attributes
		// of later elements are ignored.
		if (result == null) {
			try {
				result = beanClass.newInstance();
			} catch (Exception e) {
				throw new SAXException(e);
			}
			for (int i = 0; i < attributes.getLength(); i++) {
				setField(attributes.getQName(i), attributes.getValue(i));
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one element's text over several calls, so the pieces are appended.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Trimmed, so indentation around a value is dropped; an empty element sets its field to
		// "".
		setField(qName, text.toString().trim());
		text.setLength(0);
	}

	private void setField(String name, String value) {
		try {
			// getDeclaredField finds only the bean class's own fields, not inherited ones. A field
			// that is not a String makes set fail, and that is only logged.
			Field field = beanClass.getDeclaredField(name);
			field.setAccessible(true);
			field.set(result, value);
		} catch (NoSuchFieldException e) {
			// not a field of this bean
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
