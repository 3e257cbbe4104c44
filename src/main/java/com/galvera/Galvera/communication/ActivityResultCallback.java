package com.galvera.Galvera.communication;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityResultCallback
{
    void onResult(int resultCode, Intent data, Bundle extras);
}
