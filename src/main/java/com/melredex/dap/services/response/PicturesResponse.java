/*
 * Gson-mapped set of pictures: the "pictures" array becomes a list, and "totalRecords" becomes an
 * int count.
 */
package com.melredex.dap.services.response;

import com.google.gson.annotations.SerializedName;
import com.melredex.dap.services.response.model.PictureResponse;

import java.util.List;

public class PicturesResponse {

    @SerializedName("pictures")
    public List<PictureResponse> pictures;

    /**
     * The field name differs from the JSON key, so the annotation alone links them; a missing key
     * leaves the count at 0.
     */
    @SerializedName("totalRecords")
    public int totalPictures;
}
