/*
 * Resolves resource names to integer IDs at run time for the application's own package, using a
 * Resources object and a package name that init caches once. Each getter passes the name and a
 * resource type to getIdentifier. getStyleableArray instead reads an int array field of the
 * generated R class by reflection.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class ResourcesUtil
{
 
    /**
     * Both fields are null until init runs, so any lookup before init throws NullPointerException.
     */
    private static Resources mResources; 
    private static String mPackageName;

    public static void init( Context context )
    {
        mPackageName = context.getApplicationContext().getPackageName();
        mResources = context.getApplicationContext().getResources();
    }
 
    public static int getLayout( String name )
    {
        // getIdentifier returns 0 when no resource of that name and type exists, and the same
        // holds for every getter below.
        return mResources.getIdentifier( name, "layout",mPackageName );
    }
 
    public static int getDrawable( String name )
    {
        return mResources.getIdentifier( name, "drawable",mPackageName );
    }
 
    public static int getString( String name )
    {
        return mResources.getIdentifier( name, "string",mPackageName );
    }
 
    public static String getMessage( String name )
    {
        // An unknown name resolves to ID 0 here, and getString then throws
        // Resources.NotFoundException rather than returning null.
        return mResources.getString( getString( name ) );
    }
 
    public static int getId( String name )
    {
        return mResources.getIdentifier( name, "id",mPackageName );
    }
    
    public static int getMipmap( String name )
    {
        return mResources.getIdentifier( name, "mipmap",mPackageName );
    }
 
    public static int getStyle( String name )
    {
        return mResources.getIdentifier( name, "style",mPackageName );
    }
 
    public static int getArray( String name )
    {
        return mResources.getIdentifier( name, "array",mPackageName );
    }

    public static int getColor( String name )
    {
        return mResources.getIdentifier( name, "color",mPackageName );
    }

    public static int getDimen( String name )
    {
        return mResources.getIdentifier( name, "dimen",mPackageName );
    }

    public static int getAnim( String name )
    {
        return mResources.getIdentifier( name, "anim",mPackageName );
    }

    public static int getRaw( String name )
    {
        return mResources.getIdentifier( name, "raw",mPackageName );
    }

    public static int getStyleable( String name )
    {
        return mResources.getIdentifier( name, "styleable",mPackageName );
    }

    public static int[] getStyleableArray(String name)
    {
        return getResourceIDsByName(name,"styleable",mPackageName);
    }

    private static int[] getResourceIDsByName(String name,String type,String pkgClass) 
    {  
        int[] ids = null;  
        try {  
            String cName = pkgClass + ".R";
            Class<?> cls = Class.forName(cName) ;  
            Class<?>[] cs = cls.getClasses();  
            Class<?> aimClass = null;  
            for(Class<?> c : cs)
            {  
                // A nested class name such as pkg.R$styleable splits into two parts, and the
                // second part is compared with the requested type.
                String[] nn = c.getName().split("\\$");  
                if(nn.length < 2)
                {  
                    continue;  
                }  
                if(nn[1].equals(type))
                {  
                    aimClass = c;  
                    break;  
                }  
            }  
            if(aimClass!=null)
            {
                // Reads the static field with the given name as an int array. A missing field or a
                // non-array type throws, is logged below, and leaves ids null.
                ids =  (int[]) aimClass.getField(name).get(name);  
            }  

        } catch (Exception e) {  
            Log.e("TAG", e.toString());
        }  

        return ids;  
    }  
}
