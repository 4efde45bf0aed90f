#!/usr/bin/env python3
# Writes the sample data assets read by UnitLoader, LoadTask, IndexBuildTask and ExampleLoadTask
# from data/phrasebook.txt (format described at its top) into src/main/assets/data/:
#   phrases_<lang>.zip, units_<lang>.zip, unitgroups_<lang>.zip, examples_<lang>.zip, index_<lang>.zip
#   (lang en, de), dict_de_en.zip, dict_en_de.zip, dictindex_de_en.zip, dictindex_en_de.zip.
# Each zip holds one entry of big-endian records, back to back, no header.
# Run from anywhere: python3 data/make_assets.py   (standard library only)
import os, re, struct, unicodedata, zipfile
from collections import defaultdict

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src", "main", "assets", "data")
LANGS = ("en", "de")
SPEECH = ["other", "noun", "adj", "adv", "verb", "pron", "prep", "conj"]


def str8(s):
    b = s.encode("utf-8")
    assert len(b) <= 255, s
    return struct.pack(">B", len(b)) + b


def index_keys(text):
    """(key, offset, length) for every 1..4-char prefix of every word: lowercase, accents stripped."""
    for m in re.finditer(r"[\w']+", text):
        word = "".join(c for c in unicodedata.normalize("NFD", m.group().lower())
                       if not unicodedata.category(c).startswith("M"))
        for n in range(1, min(4, len(word)) + 1):
            yield word[:n], m.start(), len(m.group())


def index_blob(texts):
    """texts: {id: text} -> records `str8 key; s32 size; blob of {s32 id; u8 location; u8 length}`."""
    keys = defaultdict(list)
    for i, text in sorted(texts.items()):
        for key, loc, length in index_keys(text):
            keys[key].append((i, loc, length))
    out = b""
    for key in sorted(keys):
        blob = b"".join(struct.pack(">iBB", *e) for e in keys[key])
        out += str8(key) + struct.pack(">i", len(blob)) + blob
    return out


def write_zip(name, data):
    info = zipfile.ZipInfo(name, date_time=(1980, 1, 1, 0, 0, 0))
    info.compress_type = zipfile.ZIP_DEFLATED
    with zipfile.ZipFile(os.path.join(OUT, name + ".zip"), "w") as z:
        z.writestr(info, data)


def main():
    groups, units, phrases, examples = [], [], {}, {}
    dicts = defaultdict(list)
    with open(os.path.join(ROOT, "data", "phrasebook.txt"), encoding="utf-8") as f:
        for line in f:
            line = line.strip()
            if not line or line.startswith("#"):
                continue
            head, *fields = [x.strip() for x in line.split("|")]
            words = head.split()
            if words[0] == "group":
                groups.append((int(words[1]), fields, []))
            elif words[0] == "unit":
                units.append((int(words[1]), groups[-1][0], fields, []))
                groups[-1][2].append(int(words[1]))
            elif words[0] == "example":
                examples[int(words[1])] = fields
            elif "-" in words[0]:
                dicts[tuple(words[0].split("-"))].append((int(words[1]), int(words[2]), fields))
            else:
                phrases[int(words[0])] = fields
                units[-1][3].append(int(words[0]))

    os.makedirs(OUT, exist_ok=True)
    for li, lang in enumerate(LANGS):
        write_zip("phrases_" + lang, b"".join(
            struct.pack(">HH", i, len(t[li].encode("utf-8"))) + t[li].encode("utf-8")
            for i, t in sorted(phrases.items())))
        write_zip("units_" + lang, b"".join(
            struct.pack(">HHH", uid, gid, order + 1) + str8(f[2 * li]) + str8(f[2 * li + 1])
            + struct.pack(">H", len(ps)) + b"".join(struct.pack(">H", p) for p in ps)
            for order, (uid, gid, f, ps) in enumerate(units)))
        write_zip("unitgroups_" + lang, b"".join(
            struct.pack(">HH", gid, order + 1) + str8(f[li])
            + struct.pack(">H", len(us)) + b"".join(struct.pack(">H", u) for u in us)
            for order, (gid, f, us) in enumerate(groups)))
        write_zip("examples_" + lang, b"".join(
            struct.pack(">H", i) + str8(t[li]) for i, t in sorted(examples.items())))
        write_zip("index_" + lang, index_blob({i: t[li] for i, t in phrases.items()}))

    for (src, dst), entries in dicts.items():
        out = b""
        for did, rank, (headword, hint, tokens, exs) in entries:
            data = struct.pack(">H", rank) + str8(hint)
            toks = [t.rsplit("/", 2) for t in tokens.split(", ")]
            data += struct.pack(">B", len(toks))
            for word, speech, score in toks:
                assert 1 <= int(score) <= 127, headword
                data += str8(word) + struct.pack(">BB", SPEECH.index(speech), int(score))
            exs = [int(e) for e in exs.split()]
            data += struct.pack(">B", len(exs)) + b"".join(struct.pack(">H", e) for e in exs)
            out += struct.pack(">i", did) + str8(headword) + struct.pack(">H", len(data)) + data
        write_zip("dict_%s_%s" % (src, dst), out)
        write_zip("dictindex_%s_%s" % (src, dst), index_blob({e[0]: e[2][0] for e in entries}))


if __name__ == "__main__":
    main()
