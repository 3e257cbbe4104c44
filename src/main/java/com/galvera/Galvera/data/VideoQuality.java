package com.galvera.Galvera.data;

public enum VideoQuality
{
    LOW, MEDIUM, HIGH
}
