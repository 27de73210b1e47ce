package com.google.firebase.firestore.view;

/** A document set held by a ViewSnapshot. */
final class cl {
}
