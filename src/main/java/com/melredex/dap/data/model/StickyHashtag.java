/*
 * Holds the hashtags offered for one cause, built from a StickyHashtagResponse. Promoted tags come
 * first, then the suggested ones. The tag list is an ArrayList the adapter removes tapped tags
 * from.
 */
package com.melredex.dap.data.model;

import com.melredex.dap.services.response.model.StickyHashtagResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StickyHashtag implements Serializable {
    public boolean isNewUser;
    /**
     * Never null after the constructor, and empty when the response had no tags.
     */
    public List<Hashtag> tags;

    /**
     * Null promoted or suggested lists in the response add no tags.
     */
    public StickyHashtag(StickyHashtagResponse stickyHashtagResponse) {
        this.isNewUser = stickyHashtagResponse.newUser;

        this.tags = new ArrayList<>();
        if (null != stickyHashtagResponse.promoted) {
            for (String tag : stickyHashtagResponse.promoted) {
                this.tags.add(new Hashtag(tag, true));
            }
        }

        if (null != stickyHashtagResponse.suggested) {
            for (String tag : stickyHashtagResponse.suggested) {
                this.tags.add(new Hashtag(tag, false));
            }
        }
    }

    /**
     * One tag as the server sends it, without the leading "#".
     */
    public static class Hashtag implements Serializable {
        public String tag;
        public boolean isPromoted;

        public Hashtag(String tag,
                       boolean isPromoted) {
            this.tag = tag;
            this.isPromoted = isPromoted;
        }

        /**
         * Prefixes the tag with "#", so "trees" becomes "#trees".
         */
        public String getFormattedTag() {
            return "#" + this.tag;
        }
    }

}
