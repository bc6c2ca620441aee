package uk.co.pelreren.gwtdemo.server.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;

public class GenericMapper {

	/** prevent instantiation of GenericMapper */
	private GenericMapper() {
	}
	
	/**
	 * The target class needs an accessible no-argument constructor, because newInstance is used to
	 * create it.
	 */
	public static Object map(final Class targetClass, final Object source) throws InstantiationException, IllegalAccessException, InvocationTargetException {
		Object target = targetClass.newInstance();
		map(source, target);
		return target;
	}
	
	public static void map(final Object source, Object target) throws InstantiationException, IllegalAccessException, InvocationTargetException {
		//run through all getters in source object and find methods in target with same name (+s instead of g)
        for (Method fromMethod : source.getClass().getDeclaredMethods()) {

            // Only methods declared on the source's own class are read, so inherited getters are
            // ignored; boolean "is" getters are never matched either, which is why callers copy
            // flags by hand.
            if (fromMethod.getName().startsWith("get")) {

                // we simply map by looking for the name with s instead of g at the front
                String name = "s" + fromMethod.getName().substring(1);                

                for (Method m : target.getClass().getDeclaredMethods()) {
                    if (m.getName().equals(name)) {
                        // A getter that takes parameters would fail this invoke; the getter runs
                        // once for every target method with a matching name.
                        Object obj = fromMethod.invoke(source, (Object[])null);

                        // only simple value types are copied
                        boolean doit = false;
                        // A null value matches none of these types, so nulls are never copied and
                        // the target keeps its default. Primitives returned by getters arrive
                        // boxed and are therefore covered here.
                        if (obj instanceof String) {
                            doit = true;
                        } else if (obj instanceof Integer) {
                            doit = true;
                        } else if (obj instanceof Long) {
                            doit = true;
                        } else if (obj instanceof Double) {
                            doit = true;
                        } else if (obj instanceof Float) {
                            doit = true;
                        } else if (obj instanceof BigDecimal) {
                            doit = true;
                        } else if (obj instanceof Date) {
                            doit = true;
                        }
                        
                        if(doit){
                            try{
                                // A setter whose parameter type differs from the value, for
                                // example a double setter given a BigDecimal, throws
                                // IllegalArgumentException and is skipped; callers then convert
                                // such fields themselves.
                                m.invoke(target, obj);
                            }catch(IllegalArgumentException e){
                                //the setter does not accept this type, so it is skipped
                            }
                        }
                    }
                }
            }
        }
	}
	
}
