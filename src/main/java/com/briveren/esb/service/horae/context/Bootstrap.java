/*
 * Keeps one ApplicationContext in a private singleton. setContext must be called before lookups,
 * because while no context is set every getter returns null and containsBean returns false, and
 * destroy returns the holder to that state. Lookups by type and by name walk up the parent context
 * chain.
 */
package com.briveren.esb.service.horae.context;

import java.util.Collection;

import org.springframework.context.ApplicationContext;

/**
* A static holder for the Spring {@link org.springframework.context.ApplicationContext}.
* Gives components access to Spring beans without depending on how the application is configured.
*/
public final class Bootstrap {

 private ApplicationContext context;

 private static final Bootstrap _INSTANCE = new Bootstrap();

 private Bootstrap() {
 }

 public static void setContext(final ApplicationContext context) {
   _INSTANCE._setContext(context);
 }

 public static Object getContext() {
   return _INSTANCE.context;
 }

 private void _setContext(final ApplicationContext context) {
   this.context = context;
 }

 public static boolean hasContext() {
   return _INSTANCE._hasContext();
 }

 private boolean _hasContext() {
   if (context != null) {
     return true;
   }
   return false;
 }


 /**
  * Returns a bean from the nearest context in the parent chain that has any bean of the type; with
  * several matches there, the first in getBeansOfType's iteration order wins.
  */
 public static <T> T getBean(Class<T> type) {
   return (_INSTANCE.context != null) ? _INSTANCE._getBean(_INSTANCE.context, type) : null;
 }

 private <T> T _getBean(ApplicationContext context, Class<T> type) {
	final Collection<T> beans = context.getBeansOfType(type).values();
   if (beans.isEmpty() && context.getParent() != null) {
     return _getBean(context.getParent(), type);
   }
   return beans.isEmpty() ? null : beans
		   .iterator().next();
 }

 public static Object getBean(String name) {
   return (_INSTANCE.context != null) ? _INSTANCE._getBean(_INSTANCE.context,
		   name) : null;
 }

 /**
  * The parent is consulted only when the context's getBean yields null.
  */
 private Object _getBean(ApplicationContext context, String name) {
	final Object bean = context.getBean(name);
   return (bean != null) ? bean : (context.getParent() != null ? _getBean(context.getParent(), name) : null);
 }

 public static <T> T getBean(String name, Class<T> type) {
   return (_INSTANCE.context != null) ? _INSTANCE._getBean(_INSTANCE.context,
		   name, type) : null;
 }

 /**
  * If the name is known in this context but the bean is not assignable to the type, null is
  * returned without trying the parent.
  */
 private <T> T _getBean(ApplicationContext context, String name, Class<T> type) {
   if (context.containsBean(name) || context.containsBeanDefinition(name)) {
	   final Object bean = _getBean(context, name);
     if (bean != null && type.isAssignableFrom(bean.getClass())) {
       return type.cast(bean);
     }
   } else if (context.getParent() != null) {
     return _getBean(context.getParent(), name, type);
   }
   return null;
 }


 public static boolean containsBean(final String beanName) {
   return (_INSTANCE.context != null) ? _INSTANCE._containsBean(_INSTANCE.context, beanName) : false;
 }

 /**
  * Asks only the given context through containsBean and containsBeanDefinition, with no explicit
  * walk over parents.
  */
 private boolean _containsBean(final ApplicationContext context, final String beanName) {
   if (context.containsBean(beanName) || context.containsBeanDefinition(beanName)) {
     return true;
   }
   return false;
 }

 public static void destroy() {
   _INSTANCE.context = null;
 }
}
