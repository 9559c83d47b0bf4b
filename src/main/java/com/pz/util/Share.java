/*
 * Keeps a single app-private SharedPreferences file behind a lazily created singleton and offers a
 * put/get pair for each stored key. Every put writes synchronously with commit, and every get
 * returns a fixed default while the key is absent. getInstance must receive a Context before any
 * accessor is used; once the instance exists, later contexts are ignored.
 */
package com.pz.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Share {
	private static final String PREFERENCE_NAME = "pz.ZhiBo";  
	  
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static Share instance;
    private SharedPreferences sharedPreferences;
      
    private Share(Context context){
    	
        if(sharedPreferences==null){
        	// MODE_PRIVATE limits the file to this app, and the same name always opens the same
        	// store.
        	sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
     }
      
     public static Share getInstance(Context context){
        if(instance ==null){
          instance = new Share(context);
        }
        return instance;
     }
      
     public void putLocation(String location) {
    	 // commit writes to disk on the calling thread before returning, unlike apply.
    	 sharedPreferences.edit().putString("location", location).commit();
     }
      
     public String getLocation() {
        // The default is the four-letter text "null", not a null reference, so callers must
        // compare against that string.
        return sharedPreferences.getString("location" , "null");
     }
     
     
     public void putUser_ID(String user_id) {
    	 sharedPreferences.edit().putString("user_id", user_id).commit();
     }
      
     public String getUser_ID() {
        // An empty string means no user id has been stored yet.
        return sharedPreferences.getString("user_id" , "");
     }
     
     
     public void putUser_Name(String user_name) {
    	 sharedPreferences.edit().putString("user_name", user_name).commit();
     }
      
     public String getUser_Name() {
        return sharedPreferences.getString("user_name" , "");
     }
     
     
     public void putUser_Image(String user_image) {
    	 sharedPreferences.edit().putString("user_image", user_image).commit();
     }
      
     public String getUser_Image() {
        return sharedPreferences.getString("user_image" , "");
     }
     
     
     public void putLastCheckTime(long l)
     {
 	   sharedPreferences.edit().putLong("LastCheckTime", l).commit();
     }
     
     public long getLastCheckTime()
     {
 	   // Returns 0 until a check time has been stored.
 	   return sharedPreferences.getLong("LastCheckTime", 0);
     }
     
     public void putIsFirst(boolean IsFirst)
     {
  	   sharedPreferences.edit().putBoolean("IsFirst", IsFirst).commit();
      }
      
      public boolean getIsFirst()
      {
  	   // Stays true until putIsFirst(false) is stored.
  	   return sharedPreferences.getBoolean("IsFirst", true);
      }
     
   public void putfenW(int fenW)
    {
	   // Stored under the key "Width" and read back with 1280 as the default; the height pair uses
	   // "Height" with 720.
	   sharedPreferences.edit().putInt("Width", fenW).commit();
    }
    
    public int getfenW()
    {
	   return sharedPreferences.getInt("Width", 1280);
    }
    
    public void putfenH(int fenH)
    {
	   sharedPreferences.edit().putInt("Height", fenH).commit();
     }
     public int getfenH()
     {
  	   return sharedPreferences.getInt("Height",720);
      }
     
      public void putzhen(int zhen)
      {
  	   sharedPreferences.edit().putInt("zhen", zhen).commit();
       }
       public int getzhen()
       {
    	   // Defaults to 20 when unset; the "kuan" key below defaults to 400000.
    	   return sharedPreferences.getInt("zhen",20);
       }
       
      public void putkuan(int kuan)
      {
	     sharedPreferences.edit().putInt("kuan", kuan).commit();
      }
      public int getkuan()
      {
	      return sharedPreferences.getInt("kuan",400000);
      }
      
      public void putCache(String cache)
      {
  	   sharedPreferences.edit().putString("Cache", cache).commit();
       }
       public String getCache()
       {
  	   return sharedPreferences.getString("Cache", "");
       }
       public void putPush(boolean push)
       {
   	   sharedPreferences.edit().putBoolean("Push", push).commit();
        }
       public boolean getPush()
       {
   	   // Defaults to true, so this reads as enabled until false is stored.
   	   return sharedPreferences.getBoolean("Push", true);
        }
       
       public void putPath(String path)
       {
    	   sharedPreferences.edit().putString("path", path).commit();
        }
       public String getPath()
       {
    	   return sharedPreferences.getString("path", "");
        }
      
}
