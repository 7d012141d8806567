package com.briveren.edxml.util;

import com.briveren.edxml.EdElement;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the EDXML header and body parts. Each field is written as an edXML child element named
 * after the field with a capital first letter: text for String, int, boolean and Date values, one
 * element per item for a list, and a nested element for a part. A field declared as Object is
 * named after the class of its value and is not read back. parse reads the same form.
 */
public abstract class EdBean extends EdElement {
  private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

  @Override
  public void accumulate(final SOAPElement parent) throws SOAPException {
    for (Field field : fields(this.getClass())) {
      final Object value = get(field, this);
      if (value == null) {
        continue;
      }
      final String name = field.getType() == Object.class ? value.getClass().getSimpleName() : elementName(field);
      if (value instanceof List) {
        for (Object item : (List<?>) value) {
          this.accumulateValue(parent, name, item);
        }
      } else {
        this.accumulateValue(parent, name, value);
      }
    }
  }

  private void accumulateValue(final SOAPElement parent, final String name, final Object value) throws SOAPException {
    if (value instanceof EdElement) {
      ((EdElement) value).accumulate(this.accumulate(parent, name));
    } else if (value instanceof Integer) {
      this.accumulate(parent, name, ((Integer) value).intValue());
    } else if (value instanceof Date) {
      this.accumulate(parent, name, new SimpleDateFormat(DATE_FORMAT).format((Date) value));
    } else if (value != null) {
      this.accumulate(parent, name, value.toString());
    }
  }

  /**
   * Reads a part of the given type from the children of element. Absent children leave the
   * field as the class initialises it.
   */
  public static <T extends EdBean> T parse(final Element element, final Class<T> type) {
    try {
      final java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
      constructor.setAccessible(true);
      final T bean = constructor.newInstance();
      for (Field field : fields(type)) {
        if (field.getType() == Object.class) {
          continue;
        }
        final List<Element> children = children(element, elementName(field));
        if (children.isEmpty()) {
          continue;
        }
        if (List.class.isAssignableFrom(field.getType())) {
          final Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
          final List<Object> list = new ArrayList<Object>();
          for (Element child : children) {
            list.add(value(child, itemType));
          }
          field.set(bean, list);
        } else {
          field.set(bean, value(children.get(0), field.getType()));
        }
      }
      return bean;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot read " + type.getName(), e);
    }
  }

  /**
   * The first child element of element with the given local name, or null.
   */
  public static Element child(final Element element, final String name) {
    final List<Element> children = children(element, name);
    return children.isEmpty() ? null : children.get(0);
  }

  private static Object value(final Element element, final Class<?> type) {
    if (EdBean.class.isAssignableFrom(type)) {
      return parse(element, type.asSubclass(EdBean.class));
    }
    final String text = element.getTextContent();
    if (type == int.class || type == Integer.class) {
      return Integer.valueOf(text.trim());
    }
    if (type == boolean.class || type == Boolean.class) {
      return Boolean.valueOf(text.trim());
    }
    if (type == Date.class) {
      try {
        return new SimpleDateFormat(DATE_FORMAT).parse(text.trim());
      } catch (ParseException e) {
        throw new IllegalArgumentException("Bad date " + text, e);
      }
    }
    return text;
  }

  private static List<Element> children(final Element element, final String name) {
    final List<Element> children = new ArrayList<Element>();
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element && name.equals(node.getLocalName())) {
        children.add((Element) node);
      }
    }
    return children;
  }

  private static String elementName(final Field field) {
    return Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
  }

  /**
   * Instance fields of the class and its superclasses below EdBean, superclass fields first.
   */
  private static List<Field> fields(final Class<?> type) {
    final List<Field> fields = new ArrayList<Field>();
    for (Class<?> c = type; c != EdBean.class && c != Object.class; c = c.getSuperclass()) {
      final List<Field> own = new ArrayList<Field>();
      for (Field field : c.getDeclaredFields()) {
        if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
          field.setAccessible(true);
          own.add(field);
        }
      }
      fields.addAll(0, own);
    }
    return fields;
  }

  private static Object get(final Field field, final Object bean) {
    try {
      return field.get(bean);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
