/*
 * Looks up an Android resource id by reflection on the app's generated R class, given package,
 * resource type and name.
 */
package com.calratec.sdk.utils;

public class ResUtils{


	/**
	 * Returns 0 if the R class, the nested type or the field is missing.
	 */
	public static int getResourseIdByName(String packageName,String className, String name) {   
	    int id = 0;   
	    try {   
	        Class<?>[] tmpClasses = Class.forName(packageName + ".R").getClasses();   
	        Class<?> desireClass = null;
	        for (int i = 0; i < tmpClasses.length; i++) {   
	            // Nested class names have the form package.R$type, so the part after $ is the
	            // type, e.g. R$drawable gives drawable.
	            if (tmpClasses[i].getName().split("\\$")[1].equals(className)) {   
	                desireClass = tmpClasses[i];   
	                break;   
	            }   
	        }  
	        
	        if (desireClass != null){
	        	// Resource ids are static int fields, so the object passed to getInt is ignored.
	        	id=desireClass.getField(name).getInt(desireClass);
	        }
	             
	         
	    } catch (ClassNotFoundException e) {   
	        e.printStackTrace();   
	    } catch (IllegalArgumentException e) {   
	        e.printStackTrace();   
	    } catch (SecurityException e) {   
	        e.printStackTrace();   
	    } catch (IllegalAccessException e) {   
	        e.printStackTrace();   
	    } catch (NoSuchFieldException e) {   
	        e.printStackTrace();   
	    }  
	    return id;   
	}  
	
}
