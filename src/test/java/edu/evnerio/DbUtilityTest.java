/*
 * Tests that DbUtility keeps one instance per servlet context, picks production only for the exact
 * server name "labs3" and keeps that choice, and answers with the credential set of the active
 * mode. Before each test, reset clears the cached mode and removes the server property, so a mode
 * from one test cannot leak into the next. Tests that switch mode partway through call mode again,
 * and the next lookup then reads the property afresh.
 */
package edu.evnerio;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.servlet.ServletContext;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Before;
import org.junit.Test;

public class DbUtilityTest {

	// The mode is cached for the whole JVM: forget it and set the property anew
	private static void mode(String server) throws Exception {
		Field f = DbUtility.class.getDeclaredField("production");
		f.setAccessible(true);
		f.set(null, null);
		if(server == null) System.clearProperty(DbUtility.SERVER_KEY);
		else System.setProperty(DbUtility.SERVER_KEY, server);
	}

	private static DbUtility fresh() {
		// Each call builds a new Jetty context, so the instance it returns is never shared with
		// another test.
		return DbUtility.getInstance(new ServletContextHandler().getServletContext());
	}

	private static String active(DbUtility db) {
		// Joining with spaces lets one string check all three values, and a null part prints as
		// "null".
		return db.getUrl() + " " + db.getUser() + " " + db.getPassword();
	}

	@Before
	public void reset() throws Exception {
		mode(null);
	}

	@Test
	public void oneInstancePerContext() {
		ServletContext context = new ServletContextHandler().getServletContext();
		DbUtility db = DbUtility.getInstance(context);
		assertSame(db, DbUtility.getInstance(context));
		// The instance is stored under the context attribute "dbUtility".
		assertSame(db, context.getAttribute("dbUtility"));
		assertNotSame(db, fresh());
	}

	@Test
	public void productionOnlyForExactServerNameAndKept() throws Exception {
		assertFalse(DbUtility.isProduction());
		// The match is case-sensitive: "LABS3" stays development and "labs3" gives production.
		mode("LABS3");
		assertFalse(DbUtility.isProduction());
		mode("labs3");
		assertTrue(DbUtility.isProduction());
		// Removing the property leaves production true, because the cached choice is not reread.
		System.clearProperty(DbUtility.SERVER_KEY);
		assertTrue(DbUtility.isProduction());
	}

	@Test
	public void developmentDefaults() {
		// The trailing space after root shows the password part is empty.
		assertEquals("jdbc:mariadb://localhost:3306/test root ", active(fresh()));
	}

	@Test
	public void setCredentialsGiveTheSetOfTheMode() throws Exception {
		DbUtility db = fresh();
		db.setDevCredentials("jdbc:dev", "du", "dp");
		db.setProdCredentials("jdbc:prod", "pu", "pp");
		assertEquals("jdbc:dev du dp", active(db));
		mode("labs3");
		// The same object now answers with the production set, so the getters follow the mode at
		// each call.
		assertEquals("jdbc:prod pu pp", active(db));
	}

	@Test
	public void loadCredentialsFromStream() throws Exception {
		mode("labs3");
		DbUtility db = fresh();
		db.loadDevCredentials(new ByteArrayInputStream("url=jdbc:dev\nuser=du\npassword=dp".getBytes()));
		db.loadProdCredentials(new ByteArrayInputStream("url=jdbc:prod\nuser=pu".getBytes()));
		// A stream without a password key leaves the production password null and does not take
		// the development one.
		assertEquals("jdbc:prod pu null", active(db));
		mode(null);
		assertEquals("jdbc:dev du dp", active(db));
	}
}
