/*
 * Holds a new-user flag and two string lists, suggested and promoted.
 */
package com.melredex.dap.services.response.model;

import java.util.List;

public class StickyHashtagResponse {

    public boolean newUser;

    public List<String> suggested;

    public List<String> promoted;
}
