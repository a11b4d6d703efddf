package com.privaria.project.gamehall.WaveBlazer.thirdparty;

import android.content.Intent;

interface IUserInfoService {
    Intent getUserInfo();
}
