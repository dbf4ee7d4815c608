package com.ixrafen.basemodules.data.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.ixrafen.basemodules.roadmap.model.Message;

import java.util.List;

@Dao
public interface RoadMapDAO {
    /**
     * Oldest first, so the chat reads top to bottom in the order the bubbles were added.
     */
    @Query("SELECT * FROM roadmap WHERE owner = :owner ORDER BY id")
    LiveData<List<Message>> getAllMessages(int owner);

    /**
     * The default conflict strategy aborts the insert, which matches the implementation's INSERT
     * OR ABORT.
     */
    @Insert
    void insertData(Message message);

    /**
     * Changes the text of the bubble answering this question (an edited answer).
     */
    @Query("UPDATE roadmap SET text = :text WHERE question_pub_id = :questionPubId")
    void updateMessage(String text, String questionPubId);

    /**
     * Removes every row matching all three values, so identical bubbles are removed together.
     */
    @Query("DELETE FROM roadmap WHERE text = :text AND gravity = :gravity AND owner = :owner")
    void removeMessage(String text, int gravity, int owner);
}
