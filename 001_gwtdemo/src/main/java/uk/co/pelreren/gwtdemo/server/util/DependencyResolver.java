/*
 * Fills fields of an object that Spring did not create. Each field declared directly on its
 * runtime class that carries @Autowired is set to the bean looked up by the field's name. Fields
 * with no matching bean keep their current value.
 */
package uk.co.pelreren.gwtdemo.server.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Injects items from the context, into objects not instantiated by spring.
 */
public class DependencyResolver {

	/** verhindere Instantiierung der Klasse */
    private DependencyResolver(){}
    
    @SuppressWarnings("deprecation")
	public static void resolve(Object objToSetInstancesOn) throws IllegalArgumentException, IllegalAccessException {
        for (Field f : objToSetInstancesOn.getClass().getDeclaredFields()){
            Annotation[] annotations = f.getAnnotations();
            boolean relevant = false;
            for (Annotation annotation : annotations){
                // Annotation instances are proxies that implement the annotation interface, so the
                // check uses assignability rather than class equality.
                if (Autowired.class.isAssignableFrom(annotation.getClass())){
                    relevant = true;
                    break;
                }
            }
            if (relevant){
                Object bean = ServiceLocator.getInstance().getBean(f.getName());
                if (bean != null){
                    f.setAccessible(true);
                    f.set(objToSetInstancesOn, bean);
                }
            }
        }
    }
}
