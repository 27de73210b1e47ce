package com.google.firebase.firestore.view;

/** One document change held by a ViewSnapshot. */
final class gx {
}
