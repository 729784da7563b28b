/*
 * Builds objects from class names and calls methods by name through Java reflection. Each checked
 * reflection exception becomes a WrapperException with a readable message, and each failure is
 * logged through log4j except in the static createObject. The invokeMethod overload with arguments
 * goes through findMethod, which also accepts parameters declared as supertypes of the argument
 * classes, while constructor lookup needs exact types.
 */
package org.peltaza.wrapper.framework;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.peltaza.wrapper.core.WrapperException;

@SuppressWarnings("unchecked")
public class Reflections {
    
    private static final Logger   logger      = Logger.getLogger (Reflections.class.getSimpleName ());

    static {
        // Runs once, when the class is first initialised, reading log4j settings from a path
        // relative to the working directory.
        PropertyConfigurator.configure ("conf/log4j.properties");
    }
	
	// create object with no parameters
	public static Object createObject(String className) throws WrapperException
	{
		Object object = null;

		try
		{
			Class classDefinition = Class.forName(className);
			// Class.newInstance needs an accessible no-argument constructor. An abstract class, an
			// interface or a class without such a constructor ends in InstantiationException; a
			// constructor that cannot be accessed ends in IllegalAccessException.
			object = classDefinition.newInstance();
		}
		catch (InstantiationException e)
		{
			throw new WrapperException("InstantiationException occured in Reflections class. \n" + e.getMessage(), null);
		}
		catch (IllegalAccessException e)
		{
			throw new WrapperException("IllegalAccessException occured in Reflections class. \n" + e.getMessage(), null);
		}
		catch (ClassNotFoundException e)
		{
			throw new WrapperException("Class " + className + " was not found. ClassNotFoundException occured in Reflections class. \n" + e.getMessage(), null);
		}

		return object;
	}
	
	// create object with parameters
	public Object createObject(String className, Class [] argumentsClass, Object [] arguments) throws WrapperException
	{
		Object object = null;

		try
		{
			Class classDefinition 	= Class.forName(className);
			// Matches argument types exactly, unlike findMethod. With {String.class}, as
			// WrapperLoader passes, the class needs a public constructor declared with exactly one
			// String parameter.
			Constructor constructor = classDefinition.getConstructor(argumentsClass);
			object 				= constructor.newInstance (arguments);
		}
		catch (InstantiationException e)
		{
		    logger.error ("Exception: ", e);
			throw new WrapperException("InstantiationException occured in Reflections class. \n" + e.getMessage(), null);
		}
		catch (IllegalAccessException e)
		{
		    logger.error ("Exception: ", e);
			throw new WrapperException("IllegalAccessException occured in Reflections class. \n" + e.getMessage(), null);
		}  
		catch (ClassNotFoundException e)
		{
		    logger.error ("Exception: ", e);
			throw new WrapperException("Class " + className + " was not found. ClassNotFoundException occured in Reflections class. \n" + e.getMessage(), null);
		}  
		catch (NoSuchMethodException e)
		{
		    logger.error ("Exception: ", e);
		    String classes = "";
		    // Lists the requested types in the message; for example, {String.class, Integer.class}
		    // gives "class java.lang.String, class java.lang.Integer".
		    for (Class argumentClass : argumentsClass) {
		        if (classes.length () > 0) classes += ", ";
		        classes += argumentClass;
		    }
			throw new WrapperException("Class " + className + " doesn't have constructor " + className + "(" + classes + "). " +
					"NoSuchMethodException occured in Reflections class.", null);
		}  
		catch (InvocationTargetException e)
		{
		    logger.error ("Exception: ", e);
			throw new WrapperException("InvocationTargetException occured in Reflections class. \n" + e.getMessage(), null);
		}  

		return object;
	}
	
	// invoke method without parameters
	public Object invokeMethod (Object object, String methodName) throws WrapperException
	{
		Object result = null;
		try
		{
			// Finds only public methods, inherited ones included, that take no parameters.
			Method method 	= object.getClass().getMethod(methodName);
			result 			= method.invoke(object);
		}
		catch (IllegalAccessException e)
		{
		    logger.error ("Exception: ", e);
			throw new WrapperException("IllegalAccessException occured in Reflections class. \n" + e.getMessage(), null);
		} 
		catch (NoSuchMethodException e)
		{
		    logger.error ("Exception: ", e);
			throw new WrapperException("Object " + object + " doesn't have " + methodName + " method. " +
					"NoSuchMethodException occured in Reflections class.", null);
		} 
		catch (InvocationTargetException e)
		{
		    logger.error ("Exception: ", e);
			throw new WrapperException("InvocationTargetException occured in Reflections class. \n" + e.getMessage(), null);
		} 

		return result;
	}
	
	// invoke method with parameters
	public Object invokeMethod (Object object, String methodName, Class [] argumentsClass, Object [] arguments) throws WrapperException
	{
		Object result = null;
		try
		{
			// Resolved through findMethod, so a parameter declared as a supertype or interface of
			// the argument class also matches.
			Method method 	= findMethod(object.getClass(), methodName, argumentsClass);
			result 			= method.invoke(object, arguments);
		}
		catch (IllegalAccessException e)
		{
		    logger.error ("Exception: ", e);
			throw new WrapperException("IllegalAccessException occured in Reflections class. \n" + e.getMessage(), null);
		}
		catch (NoSuchMethodException e)
		{
		    String classes = "";
            for (Class argumentClass : argumentsClass) {
                if (classes.length () > 0) classes += ", ";
                classes += argumentClass;
            }
		    logger.error ("Exception: ", e);
			// This message keeps the text NoSuchMethodException, which
			// WrapperLoader.LoadAttributes matches in order to report a missing attribute.
			throw new WrapperException("Object " + object + " doesn't have " + methodName + "(" + classes + ") method. " +
					"NoSuchMethodException occured in Reflections class.", null);
		}
		catch (InvocationTargetException e)
		{
		    logger.error ("Exception: ", e);
			throw new WrapperException("InvocationTargetException occured in Reflections class. \n" + e.getMessage(), null);
		} 

		return result;
	}
	
	// the method with the arguments' classes, else one whose parameters take them (a setter of an interface type)
	private Method findMethod (Class objectClass, String methodName, Class [] argumentsClass) throws NoSuchMethodException
	{
		try
		{
			// An exact signature is tried first, so it wins over any looser overload.
			return objectClass.getMethod(methodName, argumentsClass);
		}
		catch (NoSuchMethodException e)
		{
			// Scans public methods, inherited ones included, for the same name and parameter count
			// where each parameter type is assignable from the matching argument class. For
			// example, a setter declared with an interface parameter and called with
			// {StopThrowErrorHandler.class} fails the exact lookup but is returned here, because
			// that interface isAssignableFrom the class. When several methods fit, the first in
			// getMethods order is taken, and that order is unspecified.
			for (Method method : objectClass.getMethods())
			{
				Class [] parameters = method.getParameterTypes();
				boolean takes = method.getName().equals(methodName) && parameters.length == argumentsClass.length;
				for (int i = 0; takes && i < parameters.length; i++)
					takes = parameters[i].isAssignableFrom(argumentsClass[i]);
				if (takes)
					return method;
			}
			// Rethrowing the first lookup's exception lets invokeMethod build its missing-method
			// message.
			throw e;
		}
	}
	// get method
	public Method getMethod (Object object, String methodName, Class [] argumentsClass)
	{
		Method method 	= null;
		try
		{
			// Yields null, after logging, when no public method with exactly these parameter types
			// exists, so callers must check before invoking.
			method 	= object.getClass().getMethod(methodName, argumentsClass);
		}
		catch (NoSuchMethodException e)
		{
		    e.printStackTrace ();
		    logger.error ("Exception: ", e);
		}

		return method;
	}
}
