/*
 * Gson-mapped holder for a JSON object whose "causes" array is read into a list of CauseResponse
 * items.
 */
package com.melredex.dap.services.response;

import com.google.gson.annotations.SerializedName;
import com.melredex.dap.services.response.model.CauseResponse;

import java.util.List;

public class CausesResponse {

    @SerializedName("causes")
    public List<CauseResponse> causes;
}
