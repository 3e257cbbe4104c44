package com.galvera.Galvera.view;

// Whether a Galvera screen always opens anew or a shown one is brought back
public enum ActivityMode
{
    NEW_ACTIVITY, OLD_OR_NEW_ACTIVITY
}
