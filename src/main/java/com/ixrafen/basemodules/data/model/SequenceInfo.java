/*
 * Gson-mapped description of a sequence made of three integer identifiers, logo, title and
 * description strings, a payment flag with its URL, and a list of MultiMedium items. Every field
 * is a reference type, so any key missing from the JSON leaves its getter returning null.
 */
package com.ixrafen.basemodules.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SequenceInfo {

    /**
     * SequenceId, SequencePubId and UserSequenceId are separate keys; the class keeps them
     * independent and never checks that they agree.
     */
    @SerializedName("SequenceId")
    @Expose
    private Integer sequenceId;
    @SerializedName("SequencePubId")
    @Expose
    private Integer sequencePubId;
    @SerializedName("UserSequenceId")
    @Expose
    private Integer userSequenceId;
    @SerializedName("Logo")
    @Expose
    private String logo;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * Boxed Boolean, so it needs a null check before use in a condition, because auto-unboxing a
     * null throws NullPointerException.
     */
    @SerializedName("IsPayment")
    @Expose
    private Boolean isPayment;
    /**
     * Stored independently of isPayment; nothing here requires a URL when the flag is true.
     */
    @SerializedName("UrlPayment")
    @Expose
    private String urlPayment;
    /**
     * The list reference is returned and replaced as is, so changes a caller makes to the returned
     * list show up in this object.
     */
    @SerializedName("MultiMedia")
    @Expose
    private List<MultiMedium> multiMedia = null;

    public Integer getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(Integer sequenceId) {
        this.sequenceId = sequenceId;
    }

    public Integer getSequencePubId() {
        return sequencePubId;
    }

    public void setSequencePubId(Integer sequencePubId) {
        this.sequencePubId = sequencePubId;
    }

    public Integer getUserSequenceId() {
        return userSequenceId;
    }

    public void setUserSequenceId(Integer userSequenceId) {
        this.userSequenceId = userSequenceId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getIsPayment() {
        return isPayment;
    }

    public void setIsPayment(Boolean isPayment) {
        this.isPayment = isPayment;
    }

    public String getUrlPayment() {
        return urlPayment;
    }

    public void setUrlPayment(String urlPayment) {
        this.urlPayment = urlPayment;
    }

    public List<MultiMedium> getMultiMedia() {
        return multiMedia;
    }

    public void setMultiMedia(List<MultiMedium> multiMedia) {
        this.multiMedia = multiMedia;
    }

}
