/*
 * Keeps a browse history of news items in the local "search_db" database through xUtils, keyed by
 * news id. Adding an id that is already stored only refreshes that row's timestamp. Reads return
 * pages of ten rows, newest first.
 */
package com.cynolia.powertop.db;

import android.content.Context;

import com.cynolia.powertop.entities.BrowseRecordEty;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class NewsDbUtils {
    /**
     * Opened once in the constructor and reused by every method; an open failure is rethrown
     * unchecked, so construction itself fails.
     */
    private final DbManager db;

    public NewsDbUtils( Context context ) {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("search_db")
                .setDbVersion(1);
        try {
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Upsert by newsid: returns true when a new row was saved, and false when an existing row's
     * timestamp was refreshed instead; only the first matching row is updated.
     */
    public boolean AddRecord( BrowseRecordEty ety ) throws DbException {
        WhereBuilder b = WhereBuilder.b();
        b.and("newsid", "=", ety.getNewsid());
        List<BrowseRecordEty> check_list = db.selector(BrowseRecordEty.class).where(b).findAll();
        if(check_list != null && check_list.size() > 0) {
            check_list.get(0).setTimestamp(ety.getTimestamp());
            db.update(check_list.get(0));
            return false;
        }
        db.save(ety);
        return true;
    }
    /**
     * Deletes every row whose newsid matches, and returns true whenever no DbException is thrown.
     */
    public boolean DelectRecord( BrowseRecordEty ety ) throws DbException {
        WhereBuilder b = WhereBuilder.b();
        b.and("newsid", "=", ety.getNewsid());
        db.delete(BrowseRecordEty.class,b);
        return true;
    }

    public List<BrowseRecordEty> GetRecord( int page ) {
        try {
            // page is 1-based: page 1 skips 0 rows and page 3 skips 20. Rows are ordered by
            // timestamp descending, and null is returned if the query throws.
            return db.selector(BrowseRecordEty.class).orderBy("timestamp",true).limit(10).offset((page - 1) * 10).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
