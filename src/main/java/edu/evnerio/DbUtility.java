/*
 * Holds JDBC connection settings for a development and a production environment, and returns the
 * set that matches the current server. One instance is kept in the servlet context. Callers set or
 * load credentials through the synchronized methods. Each getter then checks the cached production
 * flag to choose a set.
 */
package edu.evnerio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

public class DbUtility {

	public static final String SERVER_KEY = "edu.evnerio.nomeserver";
	public static final String SERVER_NAME = "labs3";
	
	private String devUrl = "jdbc:mariadb://localhost:3306/test",
			devUser = "root",
			devPassword = "",
			
			prodUrl = "",
			prodUser = "",
			prodPassword = "";
	
	
	/**
	 * Static, so every instance in the JVM shares this flag; null means it has not been evaluated
	 * yet.
	 */
	private static Boolean production = null;
	
	
	// One shared instance per servlet context, kept as a context attribute
	public static synchronized DbUtility getInstance(ServletContext context) {
		
		final String attrib = "dbUtility";
		
		DbUtility instance = (DbUtility) context.getAttribute(attrib);
		if(instance == null) {
			instance = new DbUtility();
			context.setAttribute(attrib, instance);
		}
		
		return instance;
	}
	
	
	// Production when the server-name system property matches; evaluated once and cached
	public static synchronized boolean isProduction() {
		
		if(production == null) {
			String server = System.getProperty(SERVER_KEY, "");
			// If the property is unset, it falls back to the default from the line above, which
			// never equals SERVER_NAME, so the result is development.
			production = server.equals(SERVER_NAME);
		}
		
		return production;
	}
	
	
	
	
	
	
	public synchronized void setDevCredentials(String url, String user, String password) {
		devUrl = url;
		devUser = user;
		devPassword = password;
	}
	
	public synchronized void setProdCredentials(String url, String user, String password) {
		prodUrl = url;
		prodUser = user;
		prodPassword = password;
	}
	
	
	
	
	
	
	
	public synchronized void loadDevCredentials(InputStream propertiesStream) throws IOException {

		Properties p = new Properties();
		// For any key missing from the stream, getProperty returns null, so the matching field
		// becomes null instead of keeping its earlier value.
		p.load(propertiesStream);

		devUrl = p.getProperty("url");
		devUser = p.getProperty("user");
		devPassword = p.getProperty("password");
	}
	
	
	public synchronized void loadProdCredentials(InputStream propertiesStream) throws IOException {

		Properties p = new Properties();
		p.load(propertiesStream);

		prodUrl = p.getProperty("url");
		prodUser = p.getProperty("user");
		prodPassword = p.getProperty("password");
	}
	
	
	
	
	public String getUrl() {
		// Because the flag is cached, changing the system property after the first call does not
		// change which set is returned.
		return isProduction() ? prodUrl : devUrl;
	}
	
	
	public String getUser() {
		return isProduction() ? prodUser : devUser;
	}
	
	public String getPassword() {
		return isProduction() ? prodPassword : devPassword;
	}
}
