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
        PropertyConfigurator.configure ("conf/log4j.properties");
    }
	
	// create object with no parameters
	public static Object createObject(String className) throws WrapperException
	{
		Object object = null;

		try
		{
			Class classDefinition = Class.forName(className);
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
			Method method 	= object.getClass().getMethod(methodName, argumentsClass);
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
	
	// get method
	public Method getMethod (Object object, String methodName, Class [] argumentsClass)
	{
		Method method 	= null;
		try
		{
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
