#!/usr/bin/env bash
# Developer aid: compiles the whole tree with javac into a private folder (no Maven run),
# so that several people can check at once. Usage: build/check.sh NAME [grep-filter]
# Needs one `mvn generate-sources` and target/cp.txt first (see README).
cd "$(dirname "$0")/.."
flock /tmp/aapt.lock bash build/android.sh /usr/share/android-framework-res/framework-res.apk > /tmp/aapt-$1.log 2>&1 || { echo "aapt failed:"; grep -v "^caution\|skipping" /tmp/aapt-$1.log | tail -20; }
out=/tmp/check-$1; rm -rf "$out"; mkdir -p "$out"
cp=target/classes:$(tr ':' '\n' < target/cp.txt | grep -v '\.aar$' | paste -sd:)
find src/main/java stubs target/generated-sources/r -name '*.java' > "$out/files"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -d "$out/classes" -cp "$cp" @"$out/files" > "$out/log" 2>&1
grep -E '\.java:[0-9]+: error' "$out/log" | { if [ -n "${2:-}" ]; then grep -E "$2"; else cat; fi; } > "$out/errors"
echo "errors: $(grep -c . "$out/errors") (full log $out/log, filtered $out/errors)"
