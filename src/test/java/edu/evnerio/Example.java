/*
 * Loads development settings from the file in the first argument and production settings from the
 * second, each optional, then prints the mode and the active URL, user and password.
 */
package edu.evnerio;

import java.io.FileInputStream;
import java.io.InputStream;

import org.eclipse.jetty.servlet.ServletContextHandler;

// A servlet's part: context from Jetty, settings from the files named
public class Example {

	public static void main(String[] args) throws Exception {
		DbUtility db = DbUtility.getInstance(new ServletContextHandler().getServletContext());
		if(args.length > 0) {
			// The file is closed after loading, and a missing file throws out of main.
			try(InputStream in = new FileInputStream(args[0])) {
				db.loadDevCredentials(in);
			}
		}
		if(args.length > 1) {
			try(InputStream in = new FileInputStream(args[1])) {
				db.loadProdCredentials(in);
			}
		}
		System.out.println("production: " + DbUtility.isProduction());
		System.out.println(db.getUrl());
		System.out.println(db.getUser());
		System.out.println(db.getPassword());
	}
}
