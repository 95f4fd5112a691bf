/*
 * Checks the database scripts in two ways. The first test stores a row through the app's database
 * service and persists it, then opens a new OrmDbHelper one version higher so that the helper's
 * upgrade path runs on the saved file. The second test parses an inline statement document and
 * runs it with SqliteStatementRunner on an in-memory database. Both tests judge the scripts only
 * by what the resulting tables contain, which column reads back as a list of strings.
 */
package com.cyvotia.app383984.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app383984.AppManager;
import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.config.ConfigProperties;
import com.cyvotia.app383984.data.DbHelperHolder;
import com.cyvotia.app383984.data.OrmDbHelper;
import com.cyvotia.app383984.feed.components.Entity;
import com.cyvotia.app383984.services.DatabaseService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The database scripts (assets/db_create.xml, db_update.xml) and statement dependencies. */
public class ScriptTest extends AppTest {

    /**
     * Reads column 0 of every row as a string, in the order the query returns the rows. An empty
     * result gives an empty list. The cursor is closed before returning, so repeated calls leave
     * no cursors open.
     */
    private static List<String> column(SQLiteDatabase db, String sql) {
        List<String> values = new ArrayList<String>();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) values.add(c.getString(0));
        c.close();
        return values;
    }

    @Test
    public void createScriptBuildsTheTablesAndAVersionUpgradeRunsTheUpdateScript() throws Exception {
        // The shared helper is closed first so that the restore below opens the database afresh
        // instead of reusing a connection left by an earlier test.
        DbHelperHolder.getInstance().close();
        AppManager.getInstance().restore(context());
        DatabaseService service = AppManager.getInstance().getDatabaseService();
        service.restore(context());
        Entity entry = new Entity();
        entry.setUrl("http://localhost:8765/kept-until-upgrade");
        // One row is written so that the later check for an empty entity table shows the upgrade
        // rebuilt the table, rather than the table simply never having had data.
        service.getHelper().getDao(Entity.class).create(entry);
        service.persist(context());

        String name = ConfigProperties.getInstance().getStringOr("db.name", "cyvotia.db");
        int version = ConfigProperties.getInstance().getIntOr("db.version", 1);
        // Asking for one version above the configured one (2 when db.version is 1) makes
        // getWritableDatabase run the helper's upgrade on the existing file instead of a fresh
        // create.
        OrmDbHelper upgraded = new OrmDbHelper(context(), name, version + 1);
        SQLiteDatabase db = upgraded.getWritableDatabase();
        // All three tables must exist after the upgrade, while entity must no longer hold the row
        // stored before it.
        assertEquals(3, column(db, "SELECT name FROM sqlite_master WHERE name IN ('entity','feed','feedentity')").size());
        assertEquals(0, column(db, "SELECT url FROM entity").size());
        upgraded.close();
    }

    @Test
    public void aStatementRunsOnlyWhenTheSelectItDependsOnHolds() throws Exception {
        // The statements run in order. create always runs. held depends on has_t, which holds
        // because t now exists. failed depends on has_u, which fails because no table u exists.
        // copy has no dependency and spans several lines.
        String xml = "<statements>"
                + "<statement id='create' mode='update'>CREATE TABLE t (v TEXT)</statement>"
                + "<statement id='has_t' dependent='true' mode='select' type='bool' condition='exists' result='true'>"
                + "SELECT name FROM sqlite_master WHERE name='t'</statement>"
                + "<statement id='held' depends='has_t' mode='insert'>INSERT INTO t VALUES ('held')</statement>"
                + "<statement id='has_u' dependent='true' mode='select' type='bool' condition='exists' result='true'>"
                + "SELECT name FROM sqlite_master WHERE name='u'</statement>"
                + "<statement id='failed' depends='has_u' mode='insert'>INSERT INTO t VALUES ('failed')</statement>"
                // no dependency, after a failed one, and written over several lines
                + "<statement id='copy' mode='insert'>INSERT INTO t\nSELECT v\nFROM t</statement>"
                + "</statements>";
        // SQLiteDatabase.create(null) gives an in-memory database, so nothing from the app's own
        // database file takes part.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        int executed = new SqliteStatementRunner(db, null)
                .executeStatements(ParsedStatements.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getStatements());
        // Three statements count: create, held and copy. The two dependent selects are not
        // counted, and failed is skipped because table u is absent.
        assertEquals(3, executed);
        // held inserted one row and copy doubled it (one row becomes two). This shows that the
        // multi-line statement ran as one statement and that a skipped statement does not stop the
        // ones after it.
        assertEquals(java.util.Arrays.asList("held", "held"), column(db, "SELECT v FROM t"));
    }
}
