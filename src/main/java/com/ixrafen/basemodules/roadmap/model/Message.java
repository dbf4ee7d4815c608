package com.ixrafen.basemodules.roadmap.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One chat bubble of the road map, stored per owner in the roadmap table. type: 0 status, 1 html
 * text, 2 image (extra = address), 3 link, 4 and up a downloadable file. gravity is Gravity.LEFT
 * (server) or RIGHT (user); order 0, 1 or other gives the first, middle or last bubble shape.
 * questionPubId is the question a user bubble answers, "-1" a shortened feedback whose full text
 * is extraText.
 */
@Entity(tableName = "roadmap", indices = {@Index("owner")})
public class Message {

    private String text;
    private String extra;
    @ColumnInfo(name = "extra_text")
    private String extraText;
    @ColumnInfo(name = "question_pub_id")
    private String questionPubId;
    // The constructor leaves this 0, and autoGenerate makes Room treat 0 as unset and assign a new
    // id on insert, so the id is only meaningful after the row is stored.
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int order;
    private int gravity;
    private int type;
    // Indexed because bubbles are read back per owner.
    private int owner;

    // Room builds rows through this constructor by matching parameter names to fields; extraText
    // and id are not parameters and are filled in through their setters.
    public Message(String text, String extra, String questionPubId, int gravity, int order, int type, int owner) {
        this.text = text;
        this.extra = extra;
        this.questionPubId = questionPubId;
        this.gravity = gravity;
        this.order = order;
        this.type = type;
        this.owner = owner;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExtra() {
        return extra;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getQuestionPubId() {
        return questionPubId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public int getGravity() {
        return gravity;
    }

    public int getType() {
        return type;
    }

    public int getOwner() {
        return owner;
    }
}
