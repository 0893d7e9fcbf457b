package com.RennoDor.RandomSan
