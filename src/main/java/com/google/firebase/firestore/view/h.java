package com.google.firebase.firestore.view;

/** The query a ViewSnapshot belongs to. */
final class h {
}
