CREATE TABLE transport_contexts (_id INTEGER, backend_name TEXT, priority INTEGER, extras TEXT);
CREATE TABLE events (context_id INTEGER);
