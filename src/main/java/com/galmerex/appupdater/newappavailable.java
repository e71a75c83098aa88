package com.galmerex.appupdater;

// A module of the app that downloadservice only names as a field's type.
public class newappavailable {
}
