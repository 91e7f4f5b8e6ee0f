package com.melnetor.checkout.models
