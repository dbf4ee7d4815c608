/*
 * Builds the app's Room database under Robolectric and checks its schema, its migration path and a
 * query of each DAO by inserting rows and reading them back. LiveData queries are observed forever
 * and polled by idling the main looper until the expected list shows up. Rx queries are chained,
 * subscribed on io and blocked on. Each test opens the database in open and drops it in close, so
 * no rows carry over between tests.
 */
package com.ixrafen.basemodules.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ixrafen.basemodules.data.db.NinisaDatabase;
import com.ixrafen.basemodules.data.db.dao.AlarmDao;
import com.ixrafen.basemodules.data.db.dao.LearnDao;
import com.ixrafen.basemodules.data.db.dao.LocationFinderDao;
import com.ixrafen.basemodules.data.db.dao.RoadMapDAO;
import com.ixrafen.basemodules.data.db.dao.SurveyQuestionDAO;
import com.ixrafen.basemodules.data.model.Adviser;
import com.ixrafen.basemodules.data.model.AlarmModel;
import com.ixrafen.basemodules.data.model.LearnContent;
import com.ixrafen.basemodules.data.model.Place;
import com.ixrafen.basemodules.data.model.SurveyQuestion;
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyChild;
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyParent;
import com.ixrafen.basemodules.roadmap.model.Message;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Room database as NinisaDatabase.getNinisaDb builds it, and the DAO queries no job test reaches.
 * Room refuses queries on the main thread, which is the test thread here, so plain calls run on a
 * background executor and Rx calls subscribe on io.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomDaoTest {

    private Application app;
    private NinisaDatabase db;
    /**
     * One thread, so bg calls run in the order they are submitted and a later read sees an earlier
     * write.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        db = NinisaDatabase.getNinisaDb(app);
    }

    @After
    public void close() {
        db.close();
        // Clearing the companion's INSTANCE after closing keeps the next test's getNinisaDb call
        // from starting out with this closed database.
        NinisaDatabase.Companion.setINSTANCE(null);
        background.shutdown();
    }

    private <T> T bg(Callable<T> work) throws Exception {
        // The 10 second timeout turns a stuck query into a failed test instead of a hung run. An
        // exception thrown inside work comes back wrapped in an ExecutionException.
        return background.submit(work).get(10, TimeUnit.SECONDS);
    }

    private void bg(Runnable work) throws Exception {
        background.submit(work).get(10, TimeUnit.SECONDS);
    }

    private static <T> AtomicReference<T> observe(LiveData<T> live) {
        AtomicReference<T> seen = new AtomicReference<>();
        // observeForever needs no lifecycle owner. The observer stays registered for the whole
        // test, and seen always holds the latest dispatched list.
        live.observeForever(seen::set);
        return seen;
    }

    /** Idles the main looper until the observed LiveData holds a value that passes. */
    private static <T> T await(AtomicReference<T> seen, Predicate<T> done) throws InterruptedException {
        // 500 rounds with a 10 ms sleep each give Room's background query at least five seconds to
        // post its result.
        for (int i = 0; i < 500; i++) {
            // Room's LiveData posts its value to the main looper, so nothing reaches seen until
            // that looper's queue is run here.
            shadowOf(Looper.getMainLooper()).idle();
            T value = seen.get();
            // A null means no value has been dispatched yet. An earlier value, such as the empty
            // list before an insert, fails the predicate and keeps the loop going.
            if (value != null && done.test(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("LiveData did not reach the expected value; last: " + seen.get());
    }

    @Test
    public void databaseOpensWithItsSchemaAndPassesValidation() throws Exception {
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        List<String> names = new ArrayList<>();
        // sqlite_master lists indexes as well as tables, which is why index_roadmap_owner can be
        // checked beside the table names.
        try (Cursor c = sql.query("SELECT name FROM sqlite_master")) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("timeline", "adviser", "roadmap",
                "index_roadmap_owner", "questions", "evaluation", "evaluation_child", "place", "bookmark",
                "alarms", "courses", "learnContent")));

        // Pretend the file is one version older so the next open runs validateMigration over
        // every table.
        sql.setVersion(2);
        db.close();
        NinisaDatabase.Companion.setINSTANCE(null);
        // The empty 2-to-3 migration changes nothing, so Room's check after migrating compares the
        // file's schema as it stands with the entities.
        NinisaDatabase again = Room.databaseBuilder(app, NinisaDatabase.class, "ninisa_database")
                .addMigrations(new Migration(2, 3) {
                    @Override
                    public void migrate(SupportSQLiteDatabase database) {
                    }
                }).build();
        // Reaching version 3 means the migration ran and the validation found every table as
        // expected. A mismatch would throw on opening instead.
        assertEquals(3, again.getOpenHelper().getWritableDatabase().getVersion());

        // a file left at version 2 by an earlier release opens through the app's own builder
        again.getOpenHelper().getWritableDatabase().setVersion(2);
        again.close();
        // This passes only if the app's own builder can get from version 2 to 3; otherwise Room
        // throws when the database opens.
        db = NinisaDatabase.getNinisaDb(app);
        assertEquals(3, db.getOpenHelper().getWritableDatabase().getVersion());
    }

    @Test
    public void advisersWithoutNameAreLeftOut() throws Exception {
        Adviser named = new Adviser();
        named.setId(1);
        named.setName("دکتر");
        named.setMoreAdviserUrl("u");
        Adviser blank = new Adviser();
        blank.setId(2);
        blank.setName("");
        AtomicReference<List<Adviser>> rows = observe(db.adviserDao().getAdvisers());
        bg(() -> db.adviserDao().insert(Arrays.asList(named, blank)));
        // Waiting for exactly one row shows that the adviser with the empty name is not returned
        // by getAdvisers.
        List<Adviser> list = await(rows, l -> l.size() == 1);
        assertEquals("u", list.get(0).getMoreAdviserUrl());
    }

    @Test
    public void roadMapMessageIsRemovedByTextGravityAndOwner() throws Exception {
        RoadMapDAO dao = db.roadMapDao();
        AtomicReference<List<Message>> rows = observe(dao.getAllMessages(7));
        bg(() -> {
            // The arguments are, by position: text, extra, question pub id, gravity, then type and
            // owner.
            dao.insertData(new Message("yes", null, "12", 5, 0, 1, 7));
            dao.insertData(new Message("yes", null, "-1", 3, 0, 1, 7));
            // This row belongs to owner 8, so the list observed for owner 7 waits for two rows,
            // not three.
            dao.insertData(new Message("yes", null, "12", 5, 0, 1, 8));
        });
        await(rows, l -> l.size() == 2);
        // Only the gravity 5 row of owner 7 matches all three keys. The row that is left is the
        // gravity 3 one, and its "-1" question pub id identifies it.
        bg(() -> dao.removeMessage("yes", 5, 7));
        List<Message> list = await(rows, l -> l.size() == 1);
        assertEquals("-1", list.get(0).getQuestionPubId());
    }

    @Test
    public void surveyQuestionsSplitBySignOfTheirIdAndRemovedById() throws Exception {
        SurveyQuestionDAO dao = db.surveyQuestionDAO();
        // The fifth argument is the id whose sign is tested: 5 here and -5 for the other question.
        SurveyQuestion positive = new SurveyQuestion(0, null, null, 1, 5, 2, 3, 1, "single", null, null,
                "سوال", Collections.emptyList(), null);
        positive.setOwner(4);
        SurveyQuestion negative = new SurveyQuestion(0, null, null, 2, -5, 2, 3, 2, "text", null, null,
                "سوال دیگر", Collections.emptyList(), null);
        negative.setOwner(4);
        AtomicReference<List<SurveyQuestion>> all = observe(dao.getAllQuestions(4));
        AtomicReference<List<SurveyQuestion>> og = observe(dao.getOGQuestions(4));
        bg(() -> {
            dao.insertData(positive);
            dao.insertData(negative);
        });
        assertEquals(1, await(all, l -> l.size() == 1).size());
        // getOGQuestions returns the question with the negative id, going by its text.
        assertEquals("سوال دیگر", await(og, l -> l.size() == 1).get(0).getQuestion());

        bg(() -> dao.removeQuestion(5));
        // Removing id 5 empties getAllQuestions, which shows that the one row it held was the
        // question with the positive id.
        await(all, List::isEmpty);
    }

    @Test
    public void evaluationTablesAreCleared() throws Exception {
        EvaluationSurveyParent finished = new EvaluationSurveyParent();
        finished.setId(1);
        finished.setFinish(true);
        AtomicReference<List<EvaluationSurveyParent>> parents = observe(db.evaluationDao().getEvaluation(true));
        AtomicReference<List<EvaluationSurveyChild>> children = observe(db.evaluationDao().getChild(1));
        bg(() -> {
            db.evaluationDao().insert(Collections.singletonList(finished));
            // The child's second argument is 1, the same parent id that getChild(1) is observed
            // with.
            db.evaluationDao().insertChild(Collections.singletonList(
                    new EvaluationSurveyChild(10, 1, "1399/01/01", "10:00", "12", "p", "f")));
        });
        await(parents, l -> l.size() == 1);
        await(children, l -> l.size() == 1);

        bg(() -> {
            // Each clear is checked on its own list: both the parent list and the child list must
            // end up empty.
            db.evaluationDao().clearTable();
            db.evaluationDao().clearTableChild();
        });
        await(parents, List::isEmpty);
        await(children, List::isEmpty);
    }

    /**
     * Only the request code, the time and the calendar and interval flags vary between alarms.
     * Every other field is the same for each one.
     */
    private static AlarmModel alarm(int requestCode, long time, boolean onCalendar, boolean interval) {
        return new AlarmModel(0, "یادآور", "", "", "", time, -1, requestCode, null, interval, onCalendar,
                false, true);
    }

    @Test
    public void alarmsByRequestCodeAndId() {
        AlarmDao dao = db.alarmDao();
        // The Completables are lazy: nothing is written until blockingAwait. andThen subscribes to
        // the 102 insert only once the first two rows are in.
        dao.insert(Arrays.asList(alarm(100, 1000, true, false), alarm(101, 2000, true, true)))
                .andThen(dao.insert(alarm(102, 5000, false, false)))
                .subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals(Integer.valueOf(102), dao.getMaxRequestCode().subscribeOn(Schedulers.io()).blockingGet());

        // Switching off by request code spares interval alarms.
        dao.changeActivation(100, false).andThen(dao.changeActivation(101, false))
                .subscribeOn(Schedulers.io()).blockingAwait();
        // Two rows are still active, 101 (an interval alarm) and 102. The next assertion confirms
        // that 101 comes first.
        List<AlarmModel> active = dao.getAllActiveAlarms().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(2, active.size());
        AlarmModel interval = dao.getAlarmById(active.get(0).getId()).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(101, interval.getRequestCode());

        dao.deleteByReqCode(102).andThen(dao.deleteById(interval.getId()))
                .subscribeOn(Schedulers.io()).blockingAwait();
        // 100 is switched off but still counts toward getMaxRequestCode, which returns 100 once
        // 101 and 102 are deleted.
        assertEquals(Integer.valueOf(100), dao.getMaxRequestCode().subscribeOn(Schedulers.io()).blockingGet());
    }

    @Test
    public void learnContentByParentAndAll() {
        LearnDao dao = db.learnDao();
        dao.insertContent(Arrays.asList(
                new LearnContent(2, 1, 3222, 1, null, "v.mp4", "دو", null, null, false),
                new LearnContent(1, 0, 3222, 2, null, null, "یک", null, null, false)))
                .subscribeOn(Schedulers.io()).blockingAwait();
        // The row built with 2 and 1 as its first two arguments is the one getContentByParentId(1)
        // returns, and its id is 2.
        assertEquals(2, dao.getContentByParentId(1).subscribeOn(Schedulers.io()).blockingGet().getId());
        assertEquals(2, dao.getAllContent().subscribeOn(Schedulers.io()).blockingGet().size());
    }

    @Test
    public void placeById() {
        LocationFinderDao dao = db.locationfinderDao();
        Place place = new Place();
        place.setAccId("12");
        place.setTitle("مهد");
        dao.insert(Collections.singletonList(place)).subscribeOn(Schedulers.io()).blockingAwait();
        // setAccId is given the text "12", while getPlaces is called with the number 12. The test
        // passes only if the query matches the two.
        assertEquals("مهد", dao.getPlaces(12).subscribeOn(Schedulers.io()).blockingGet().getTitle());
    }
}
