#!/usr/bin/env bash
# Build step that Maven runs (maven-antrun-plugin, generate-sources), as Android's build tools would:
# unpacks the AARs that maven-dependency-plugin copied to target/aar and puts their classes on the
# class path, builds the asset databases from src/main/db/*.sql with sqlite3, and runs Debian's aapt
# for the R classes and the resource APK that Robolectric reads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/assets/databases"

resdirs=()
packages=vaha.recipesbase:vaha.additionallib
for aar in "$T"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    # robolectric brings androidx.test:monitor: its classes belong to the tests alone
    dest="$T/classes"; case "$(basename "$dir")" in androidx.test.*) dest="$T/test-classes";; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
    done
  fi
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    resdirs+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done

for sql in src/main/db/*.sql; do
  [ -e "$sql" ] || continue
  db="$T/assets/databases/$(basename "$sql" .sql)"
  if [ ! -f "$db" ] || [ "$sql" -nt "$db" ]; then
    rm -f "$db"; sqlite3 "$db" < "$sql"
  fi
done

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${resdirs[@]}" -A "$T/assets" \
  --extra-packages "$packages" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
